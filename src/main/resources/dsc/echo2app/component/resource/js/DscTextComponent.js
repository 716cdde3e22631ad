/*
 * Client side of dsc.echo2app.component.DscField (rendered by DscFieldPeer).
 *
 * DscEchoTextComponent extends the stock EchoTextComponent (TextComponent.js, which the stock
 * peer loads first). The stock dispose and set-text directives still go to
 * EchoTextComponent.MessageProcessor; they find this object through the property store.
 * EchoTextComponent's methods are not virtual for Core.extend, so plain prototype chaining is
 * used to override them.
 *
 * Added to the stock behaviour:
 * - inputType: 0 text, 2 integer, 3 numeric, 6 positive integer, 7 positive numeric; other
 *   characters are refused while typing, and pasted text that does not fit is undone.
 * - minimum/maximum: a number outside the range is undone on blur (the value from before the
 *   field got focus comes back).
 * - focusable: when the server has focus listeners, focus and blur send the property
 *   "focus" = "true"/"false" and contact the server.
 * - requestFocus: the field takes the focus once after it is rendered.
 */
DscEchoTextComponent = function(elementId) {
    EchoTextComponent.call(this, elementId);
    this.inputType = 0;
    this.minimum = -Number.MAX_VALUE;
    this.maximum = Number.MAX_VALUE;
    this.focusable = false;
    this.requestFocus = false;
    this.focusValue = "";
    this.lastValidValue = "";
};

DscEchoTextComponent.prototype = (function() {
    var F = function() { };
    F.prototype = EchoTextComponent.prototype;
    return new F();
})();
DscEchoTextComponent.prototype.constructor = DscEchoTextComponent;

/**
 * Accepted text (complete or still being typed) per input type; types not listed take any text.
 */
DscEchoTextComponent.INPUT_PATTERNS = {
    2: /^[-+]?\d*$/,
    3: /^[-+]?\d*\.?\d*$/,
    6: /^\+?\d*$/,
    7: /^\+?\d*\.?\d*$/
};

/**
 * Returns whether text may stand in a field of the input type (while typing).
 */
DscEchoTextComponent.isValidText = function(inputType, text) {
    var pattern = DscEchoTextComponent.INPUT_PATTERNS[inputType];
    return !pattern || pattern.test(text);
};

/**
 * Returns whether text is acceptable when the field is left: empty, or a whole number of the
 * input type within minimum and maximum. Text fields (type 0) are not checked.
 */
DscEchoTextComponent.isAcceptable = function(inputType, text, minimum, maximum) {
    if (!DscEchoTextComponent.INPUT_PATTERNS[inputType] || text === "") {
        return true;
    }
    if (!DscEchoTextComponent.isValidText(inputType, text) || isNaN(parseFloat(text))) {
        return false;
    }
    var value = parseFloat(text);
    return value >= minimum && value <= maximum;
};

/**
 * Returns the text the element would hold after typing ch over its current selection.
 */
DscEchoTextComponent.textAfterTyping = function(element, ch) {
    var value = element.value ? element.value : "";
    if (typeof(element.selectionStart) == "number" && typeof(element.selectionEnd) == "number") {
        return value.substring(0, element.selectionStart) + ch + value.substring(element.selectionEnd);
    }
    return value + ch;
};

DscEchoTextComponent.prototype.init = function() {
    EchoTextComponent.prototype.init.call(this);
    var element = this.getElement();
    this.focusValue = element.value;
    this.lastValidValue = element.value;
    if (this.requestFocus) {
        var elementId = this.elementId;
        window.setTimeout(function() {
            var focusElement = document.getElementById(elementId);
            if (focusElement && focusElement.focus) {
                try {
                    focusElement.focus();
                } catch (ex) { }
            }
        }, 0);
    }
};

DscEchoTextComponent.prototype.processKeyPress = function(e) {
    var charCode = e.charCode !== undefined ? e.charCode : e.keyCode;
    if (this.enabled && !e.ctrlKey && !e.metaKey && !e.altKey && charCode >= 32) {
        var text = DscEchoTextComponent.textAfterTyping(this.getElement(), String.fromCharCode(charCode));
        if (!DscEchoTextComponent.isValidText(this.inputType, text)) {
            EchoDomUtil.preventEventDefault(e);
            return;
        }
    }
    EchoTextComponent.prototype.processKeyPress.call(this, e);
};

DscEchoTextComponent.prototype.processKeyUp = function(echoEvent) {
    var element = this.getElement();
    if (DscEchoTextComponent.isValidText(this.inputType, element.value)) {
        this.lastValidValue = element.value;
    } else {
        element.value = this.lastValidValue;
    }
    EchoTextComponent.prototype.processKeyUp.call(this, echoEvent);
};

DscEchoTextComponent.prototype.processFocus = function(echoEvent) {
    if (!this.enabled || !EchoClientEngine.verifyInput(this.getElement())) {
        return;
    }
    var element = this.getElement();
    this.focusValue = element.value;
    this.lastValidValue = element.value;
    EchoTextComponent.prototype.processFocus.call(this, echoEvent);
    if (this.focusable) {
        EchoClientMessage.setPropertyValue(this.elementId, "focus", "true");
        EchoServerTransaction.connect();
    }
};

DscEchoTextComponent.prototype.processBlur = function(echoEvent) {
    if (!this.enabled || !EchoClientEngine.verifyInput(this.getElement())) {
        return;
    }
    var element = this.getElement();
    if (!DscEchoTextComponent.isAcceptable(this.inputType, element.value, this.minimum, this.maximum)) {
        element.value = this.focusValue;
        this.lastValidValue = this.focusValue;
    }
    EchoTextComponent.prototype.processBlur.call(this, echoEvent);
    if (this.focusable) {
        EchoClientMessage.setPropertyValue(this.elementId, "focus", "false");
        EchoServerTransaction.connect();
    }
};

/**
 * Processes the "init" directive of DscFieldPeer: one item per field, with the stock text
 * component attributes and the DscField ones.
 */
DscEchoTextComponent.MessageProcessor = {

    process: function(messagePartElement) {
        for (var i = 0; i < messagePartElement.childNodes.length; ++i) {
            if (messagePartElement.childNodes[i].nodeType == 1) {
                switch (messagePartElement.childNodes[i].tagName) {
                case "init":
                    DscEchoTextComponent.MessageProcessor.processInit(messagePartElement.childNodes[i]);
                    break;
                }
            }
        }
    },

    processInit: function(initMessageElement) {
        for (var item = initMessageElement.firstChild; item; item = item.nextSibling) {
            if (item.nodeType != 1) {
                continue;
            }
            var elementId = item.getAttribute("eid");
            var textComponent = new DscEchoTextComponent(elementId);
            textComponent.enabled = item.getAttribute("enabled") != "false";
            textComponent.text = item.getAttribute("text") ? item.getAttribute("text") : null;
            textComponent.serverNotify = item.getAttribute("server-notify") == "true";
            textComponent.maximumLength = item.getAttribute("maximum-length") ? item.getAttribute("maximum-length") : -1;
            textComponent.horizontalScroll = item.getAttribute("horizontal-scroll") ?
                    parseInt(item.getAttribute("horizontal-scroll"), 10) : 0;
            textComponent.verticalScroll = item.getAttribute("vertical-scroll") ?
                    parseInt(item.getAttribute("vertical-scroll"), 10) : 0;

            textComponent.focusable = item.getAttribute("focusable") == "true";
            textComponent.inputType = item.getAttribute("inputType") ? parseInt(item.getAttribute("inputType"), 10) : 0;
            if (item.getAttribute("minimum")) {
                textComponent.minimum = parseFloat(item.getAttribute("minimum"));
            }
            if (item.getAttribute("maximum")) {
                textComponent.maximum = parseFloat(item.getAttribute("maximum"));
            }
            textComponent.requestFocus = item.getAttribute("requestFocus") == "true";

            textComponent.init();
        }
    }
};
