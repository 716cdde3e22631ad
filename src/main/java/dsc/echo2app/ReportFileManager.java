package dsc.echo2app;

import dsc.util.function.ContextUtil;

import java.io.File;
import java.net.URI;

public class ReportFileManager {
    public static File getReportFormatFolder(String format) {
        return new File(formatFolder, format);
    }

    public static boolean saveTempReportFile(File tempFile,
        File tempFileAs) {
        // Only the name of tempFileAs is used; the file moves into tempFolder, and a failed rename
        // returns false rather than throwing.
        return tempFile.renameTo(new File(tempFolder,
                tempFileAs.getName()));
    }

    public static boolean saveOutputReportFile(File oldFile,
        File newFile) {
        return oldFile.renameTo(new File(outputFolder,
                newFile.getName()));
    }

    public static File getTempReportFile(String name) {
        return new File(tempFolder, name);
    }

    public static File getOutputReportFile(String name) {
        return new File(outputFolder, name);
    }

    /**
     * Initializers run in textual order, so this is set before the static block reads it; a
     * missing conf/format resource fails class loading here. The resource URL is read as a URI,
     * so an escaped path (spaces, non-ASCII characters) names the real folder.
     */
    public static File formatFolder = new File(URI.create(ReportFileManager.class.getClassLoader()
                                                                       .getResource("conf/format")
                                                                       .toString()));
    public static File outputFolder;
    public static File tempFolder;

    static {
        // These checks run only when assertions are enabled.
        assert formatFolder.exists() : "formatFolder: " + formatFolder +
        " doesn't exist";

        //report output folder
        outputFolder = new File(ContextUtil.getReportOutputFolder());
        assert outputFolder.exists() : "outputFolder: " + outputFolder +
        " doesn't exist";

        tempFolder = new File(ContextUtil.getReportTempFolder());
        assert tempFolder.exists() : "tempFolder: " + tempFolder +
        " doesn't exist";
    }
}
