// The page side of the app's JS bridge (loaded by TMFWebManager into each page).
// Pages call TMFJSBridge.invoke(name, params, callback) and listen with TMFJSBridge.on(event, handler);
// the app answers through handleMessageFromTcs(type, data).
(function () {
    if (window.TMFJSBridge) return;
    var callbacks = {};
    var handlers = {};
    var nextId = 1;
    var ready = false;

    function invoke(funcName, params, callback) {
        var callbackId = null;
        if (typeof callback === 'function') {
            callbackId = 'cb_' + (nextId++);
            callbacks[callbackId] = callback;
        }
        var paramStr = params === undefined || params === null ? '' :
            (typeof params === 'string' ? params : JSON.stringify(params));
        window.JsInterface.invoke(JSON.stringify({ funcName: funcName, paramStr: paramStr, callbackId: callbackId }));
    }

    function on(eventName, handler) {
        (handlers[eventName] = handlers[eventName] || []).push(handler);
    }

    function emit(eventName, params) {
        (handlers[eventName] || []).forEach(function (h) { h(params); });
    }

    function parse(data) {
        if (typeof data !== 'string') return data;
        try { return JSON.parse(data); } catch (e) { return data; }
    }

    window.handleMessageFromTcs = function (type, data) {
        data = parse(data);
        if (type === 'sys:init') {
            ready = true;
            emit('ready', data);
        } else if (type === 'onCallback') {
            var callback = callbacks[data.callbackId];
            if (callback) {
                delete callbacks[data.callbackId];
                callback({ ret: data.ret, errMsg: data.errMsg, data: parse(data.data) });
            }
        } else if (type === 'event:native') {
            emit(data.eventName, data.params);
        } else if (type === 'event:broadcast') {
            emit(data.eventName, data);
        }
    };

    window.TMFJSBridge = {
        invoke: invoke,
        on: on,
        isReady: function () { return ready; },
        event: function (eventName, sessionId) {
            window.JsInterface.event(JSON.stringify({ eventName: eventName, sessionId: sessionId }));
        }
    };
})();
