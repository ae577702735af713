package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr{
        private attr() {}
        public static final int cardBackgroundColor = 2130968892;
        public static final int cardCornerRadius = 2130968893;
        public static final int cardElevation = 2130968894;
        public static final int cardMaxElevation = 2130968896;
        public static final int cardPreventCornerOverlap = 2130968897;
        public static final int cardUseCompatPadding = 2130968898;
        public static final int cardViewStyle = 2130968899;
        public static final int contentPadding = 2130969011;
        public static final int contentPaddingBottom = 2130969012;
        public static final int contentPaddingLeft = 2130969014;
        public static final int contentPaddingRight = 2130969015;
        public static final int contentPaddingTop = 2130969017;
    }
    public static final class color{
        private color() {}
        public static final int cardview_dark_background = 2131099715;
        public static final int cardview_light_background = 2131099716;
        public static final int cardview_shadow_end_color = 2131099717;
        public static final int cardview_shadow_start_color = 2131099718;
    }
    public static final class dimen{
        private dimen() {}
        public static final int cardview_compat_inset_shadow = 2131165272;
        public static final int cardview_default_elevation = 2131165273;
        public static final int cardview_default_radius = 2131165274;
    }
    public static final class style{
        private style() {}
        public static final int Base_CardView = 2132017172;
        public static final int CardView = 2132017395;
        public static final int CardView_Dark = 2132017396;
        public static final int CardView_Light = 2132017397;
    }
    public static final class styleable{
        private styleable() {}
        public static final int[] CardView = { 16843071, 16843072, 2130968892, 2130968893, 2130968894, 2130968896, 2130968897, 2130968898, 2130969011, 2130969012, 2130969014, 2130969015, 2130969017 };
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
    }
}
