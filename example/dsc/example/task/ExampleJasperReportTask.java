package dsc.example.task;

import dsc.echo2app.task.AJasperReportTask;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;

/**
 * Item report through JasperReports (format ExampleItemReport.jasper, compiled from its .jrxml at
 * build time); every export type of AJasperReportTask.
 */
public class ExampleJasperReportTask extends AJasperReportTask
{
	@Override
	protected String createSQLStatement()
	{
		return "SELECT ITEM_ID, ITEM_NAME, QTY, STATUS FROM EX_ITEM" + (filter.length() > 0 ? " WHERE " + filter : "") + " ORDER BY ITEM_ID";
	}

	/**
	 * The text export needs the size of a character in pixels.
	 */
	@Override
	protected void prepareExportParameters(JRAbstractExporter exporter)
	{
		exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, 6f);
		exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, 14f);
	}
}
