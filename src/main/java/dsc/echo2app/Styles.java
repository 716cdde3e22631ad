package dsc.echo2app;

import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.StyleSheet;
import nextapp.echo2.app.componentxml.ComponentXmlException;
import nextapp.echo2.app.componentxml.StyleSheetLoader;

/**
 * Holder class containing references to commonly used styles as well as
 * loading the application style sheet.
 */
public class Styles {

    /** Path to styles. */
    public static final String STYLE_PATH = "/dsc/echo2app/resource/style/";
    /** Path to image resources. */
    public static final String IMAGE_PATH = "/dsc/echo2app/resource/image/";

    /** Main application StyleSheet. */
    static public final StyleSheet DEFAULT_STYLE_SHEET;

    /** 24x24 "NO"/"CANCEL"/"CLOSE" icon. */
    static public final ImageReference ICON_24_NO;

    /** 24x24 "OK"/"CONFIRM" icon. */
    static public final ImageReference ICON_24_YES;

    /** 24x24 "EXIT" icon. */
    static public final ImageReference ICON_24_EXIT;

    static {
        // Runs once, when the class is first used. A load failure is rethrown unchecked, which
        // surfaces as ExceptionInInitializerError, and every later use of Styles then fails.
        try {
            // The context class loader resolves the stylesheet path from the current thread's
            // classpath; class loader resource names have no leading "/".
            DEFAULT_STYLE_SHEET = StyleSheetLoader.load(STYLE_PATH.substring(1) + "Default.stylesheet",
                    Thread.currentThread().getContextClassLoader());
        } catch (ComponentXmlException ex) {
            throw new RuntimeException(ex);
        }
        
        // Only references are created here; a missing image file does not fail class loading.
        ICON_24_NO = new ResourceImageReference(IMAGE_PATH + "Icon24No.gif");
        ICON_24_YES = new ResourceImageReference(IMAGE_PATH + "Icon24Yes.gif");
        ICON_24_EXIT = new ResourceImageReference(IMAGE_PATH + "Icon24Exit.gif");
        
    }
}
