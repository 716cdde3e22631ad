/*
 * Client side of dsc.echo2app.component.DscWindowPane (rendered by DscWindowPanePeer).
 *
 * The peer sends the stock WindowPane "init" directive to DscEchoWindowPane.MessageProcessor,
 * with these extra attributes: minimizable, maximizable, restorable ("true"/"false"),
 * minimize-icon, maximize-icon, restore-icon and their -insets, tofront (once) and z-index.
 * The stock EchoWindowPane (WindowPane.js, loaded first by the stock peer) builds the pane;
 * this script adds the minimize, maximize and restore buttons to its title bar, raises it when
 * asked to, and removes the buttons' handlers before the stock dispose.
 *
 * A button click sends a property update and contacts the server:
 * - "minimize" (the server hides the pane);
 * - "maximize" with the old geometry "left,top,width,height" (e.g. "10px,20px,400px,300px"),
 *   plus the stock "width" and "height" properties set to the size of the container (the
 *   server moves the pane to 0,0);
 * - "restore" (the server puts back the geometry it kept).
 * The server then renders the pane again with its new state.
 */
DscEchoWindowPane = {

    DEFAULT_ICON_INSETS: "4px",

    /**
     * Title bar buttons, from right (next to the close button) to left.
     */
    BUTTON_NAMES: ["maximize", "restore", "minimize"],

    BUTTON_TEXTS: { maximize: "[^]", restore: "[=]", minimize: "[_]" },

    /**
     * Width of a title bar button: a 16 pixel icon and the default insets (the icons may not be
     * loaded yet when the buttons are placed, so their widths cannot be measured).
     */
    BUTTON_WIDTH: 24,

    /**
     * Reads the extra init attributes into the stock EchoWindowPane instance, adds the
     * buttons and raises the pane when asked to.
     */
    install: function(windowPane, initElement) {
        windowPane.minimizable = initElement.getAttribute("minimizable") != "false";
        windowPane.maximizable = initElement.getAttribute("maximizable") != "false";
        windowPane.restorable = initElement.getAttribute("restorable") == "true";
        windowPane.dscIcons = { };
        windowPane.dscIconInsets = { };
        for (var i = 0; i < DscEchoWindowPane.BUTTON_NAMES.length; ++i) {
            var name = DscEchoWindowPane.BUTTON_NAMES[i];
            windowPane.dscIcons[name] = initElement.getAttribute(name + "-icon");
            windowPane.dscIconInsets[name] = initElement.getAttribute(name + "-icon-insets") ?
                    initElement.getAttribute(name + "-icon-insets") : DscEchoWindowPane.DEFAULT_ICON_INSETS;
        }
        DscEchoWindowPane.renderButtons(windowPane);
        if (initElement.getAttribute("tofront") == "true") {
            windowPane.raise();
        }
    },

    /**
     * Returns whether the named button is shown.
     */
    isButtonShown: function(windowPane, name) {
        switch (name) {
        case "minimize": return windowPane.minimizable;
        case "maximize": return windowPane.maximizable;
        case "restore":  return windowPane.restorable;
        }
        return false;
    },

    renderButtons: function(windowPane) {
        var titleBarDivElement = document.getElementById(windowPane.elementId + "_titlebar");
        var closeDivElement = document.getElementById(windowPane.elementId + "_close");
        var right = closeDivElement ? DscEchoWindowPane.BUTTON_WIDTH : 0;
        for (var i = 0; i < DscEchoWindowPane.BUTTON_NAMES.length; ++i) {
            var name = DscEchoWindowPane.BUTTON_NAMES[i];
            if (!DscEchoWindowPane.isButtonShown(windowPane, name)) {
                continue;
            }
            var buttonDivElement = document.createElement("div");
            buttonDivElement.id = windowPane.elementId + "_" + name;
            buttonDivElement.style.position = "absolute";
            buttonDivElement.style.right = right + "px";
            buttonDivElement.style.cursor = "pointer";
            buttonDivElement.style.padding = windowPane.dscIconInsets[name];
            if (windowPane.dscIcons[name]) {
                var imgElement = document.createElement("img");
                imgElement.setAttribute("src", windowPane.dscIcons[name]);
                buttonDivElement.appendChild(imgElement);
            } else {
                buttonDivElement.appendChild(document.createTextNode(DscEchoWindowPane.BUTTON_TEXTS[name]));
            }
            titleBarDivElement.appendChild(buttonDivElement);
            right += DscEchoWindowPane.BUTTON_WIDTH;

            // MouseDown handler avoids starting a title-bar drag when a button is pressed.
            EchoEventProcessor.addHandler(buttonDivElement, "mousedown", "EchoWindowPane.nullEventHandler");
            EchoEventProcessor.addHandler(buttonDivElement, "click", "DscEchoWindowPane.processButtonClick");
        }
    },

    disposeButtons: function(windowPane) {
        for (var i = 0; i < DscEchoWindowPane.BUTTON_NAMES.length; ++i) {
            var buttonDivElement = document.getElementById(windowPane.elementId + "_" + DscEchoWindowPane.BUTTON_NAMES[i]);
            if (buttonDivElement) {
                EchoEventProcessor.removeHandler(buttonDivElement, "mousedown");
                EchoEventProcessor.removeHandler(buttonDivElement, "click");
            }
        }
    },

    /**
     * Sends the command of the clicked button ("minimize", "maximize" or "restore").
     */
    processButtonClick: function(echoEvent) {
        var buttonElementId = echoEvent.registeredTarget.id;
        var windowPane = EchoWindowPane.getComponent(EchoDomUtil.getComponentId(buttonElementId));
        if (!windowPane || !windowPane.enabled || !EchoClientEngine.verifyInput(windowPane.elementId)) {
            return;
        }
        var command = buttonElementId.substring(buttonElementId.lastIndexOf("_") + 1);
        switch (command) {
        case "maximize":
            windowPane.loadContainerSize();
            EchoClientMessage.setPropertyValue(windowPane.elementId, "maximize",
                    windowPane.positionX + "px," + windowPane.positionY + "px," +
                    windowPane.width + "px," + windowPane.height + "px");
            EchoClientMessage.setPropertyValue(windowPane.elementId, "width", windowPane.containerWidth + "px");
            EchoClientMessage.setPropertyValue(windowPane.elementId, "height", windowPane.containerHeight + "px");
            break;
        case "restore":
            EchoClientMessage.setPropertyValue(windowPane.elementId, "restore", "true");
            break;
        case "minimize":
            EchoClientMessage.setPropertyValue(windowPane.elementId, "minimize", "true");
            break;
        default:
            return;
        }
        EchoServerTransaction.connect();
    }
};

/**
 * MessageProcessor for the directives DscWindowPanePeer routes here: "init" (also the stock
 * init re-routed by the peer), "dispose" and, for completeness, the stock "update".
 */
DscEchoWindowPane.MessageProcessor = {

    process: function(messagePartElement) {
        for (var i = 0; i < messagePartElement.childNodes.length; ++i) {
            if (messagePartElement.childNodes[i].nodeType == 1) {
                switch (messagePartElement.childNodes[i].tagName) {
                case "dispose":
                    DscEchoWindowPane.MessageProcessor.processDispose(messagePartElement.childNodes[i]);
                    break;
                case "init":
                    DscEchoWindowPane.MessageProcessor.processInit(messagePartElement.childNodes[i]);
                    break;
                case "update":
                    EchoWindowPane.MessageProcessor.processUpdate(messagePartElement.childNodes[i]);
                    break;
                }
            }
        }
    },

    processDispose: function(disposeElement) {
        var windowPane = EchoWindowPane.getComponent(disposeElement.getAttribute("eid"));
        if (windowPane) {
            DscEchoWindowPane.disposeButtons(windowPane);
            windowPane.dispose();
        }
    },

    processInit: function(initElement) {
        EchoWindowPane.MessageProcessor.processInit(initElement);
        var windowPane = EchoWindowPane.getComponent(initElement.getAttribute("eid"));
        if (windowPane) {
            DscEchoWindowPane.install(windowPane, initElement);
        }
    }
};
