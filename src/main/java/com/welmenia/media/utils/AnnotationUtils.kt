/*
 * Tests whether an annotation array holds an instance of a given annotation type.
 */
package com.welmenia.media.utils

/** Reads marker annotations off screen classes (javaClass.annotations). */
object AnnotationUtils {

    /**
     * isInstance also matches subtypes; an empty array gives false.
     */
    fun isAnnotationPresent(annotations: Array<Annotation>, annotationClass: Class<out Annotation>): Boolean =
        annotations.any { annotationClass.isInstance(it) }

    @JvmName("arrayIsAnnotationPresent")
    fun Array<Annotation>.isAnnotationPresent(annotationClass: Class<out Annotation>): Boolean =
        isAnnotationPresent(this, annotationClass)
}
