/*
 * Client side of the JavaScriptEval and JavaScriptInclude stand-ins of EchoPointNG:
 * "eval" runs its script in the window's global scope; "include" adds a script element loading
 * its URI to the page head.
 */
EchoPointNGJavaScriptCommand = {

    MessageProcessor: {

        process: function(messagePartElement) {
            for (var i = 0; i < messagePartElement.childNodes.length; ++i) {
                var element = messagePartElement.childNodes[i];
                if (element.nodeType != 1) {
                    continue;
                }
                if (element.tagName == "eval") {
                    var script = element.getAttribute("script");
                    if (window.execScript) {
                        window.execScript(script);
                    } else {
                        window.eval(script);
                    }
                } else if (element.tagName == "include") {
                    var scriptElement = document.createElement("script");
                    scriptElement.type = "text/javascript";
                    scriptElement.src = element.getAttribute("uri");
                    document.getElementsByTagName("head")[0].appendChild(scriptElement);
                }
            }
        }
    }
};
