/*
 * Fills the first sheet of an Excel (HSSF) template with rows from a JDBC result set and writes
 * the workbook to a new file in the system temp folder. fill reads the format file into memory
 * and, for the "excel" type only, hands the workbook to fillXls. Subclasses choose, through
 * getDisplayColumns, which result-set column feeds each sheet column, and can adjust the header
 * row and each written row through filterHeader and filterRow. When the template has a style row,
 * its cell styles and constant values are copied into every new row before the data goes in.
 * Column widths are tracked as the longest text seen plus a margin, and they are applied only when
 * autoAdjustWidth is set.
 */
package dsc.echo2app.task;

import dsc.util.function.TableToExcel;
import dsc.util.function.UUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.ResultSet;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public abstract class AListReportTask extends AReportTask
{
	private boolean autoAdjustWidth;
	/**
	 * When true, each filled cell's style gets the 12-point Courier New font built in fillXls.
	 */
	private boolean bUseCourier_New=false;
	/**
	 * @param bUseCourier_New the bUseCourier_New to set
	 */
	public void setbUseCourier_New(boolean bUseCourier_New)
	{
		this.bUseCourier_New = bUseCourier_New;
	}
	public AListReportTask()
	{
		// execute rejects any report type that is not a key here, and save uses the MIME type and
		// extension to name the saved file.
		supportedTypes.put("excel", new String[] { "application/msexcel", "xls" });
	}
	/**
	 * Gives the result-set column label for each sheet column, by index; in the style-row path, a
	 * null or blank entry leaves that column's template content unchanged.
	 */
	protected abstract String[] getDisplayColumns();
	
	/**
	 * Called once, after the initial widths are computed and before any data row is written; row 0
	 * is passed as the header.
	 */
	protected abstract void filterHeader(HSSFWorkbook wb,HSSFSheet sheet, HSSFRow header);
	/**
	 * Called after each row's cells are filled and before the next rs.next().
	 */
	protected abstract void filterRow(HSSFWorkbook wb,HSSFSheet sheet, HSSFRow header, HSSFRow row);
	
	/**
	 * Any type other than "excel" returns null, which execute reports as "Report fill failed!";
	 * the format file is only read, and all changes go to a new temp file.
	 */
	protected File fill(String type, File formatFile, ResultSet rs) throws Exception
	{
		// 输出文件
		File output = null;
		// 打开报表格式文件
		FileInputStream in = new FileInputStream(formatFile);
		// 构建一个Excel
		HSSFWorkbook wb = new HSSFWorkbook(in);
		in.close();
		if (type.equals("excel"))
		{
			output = fillXls(rs, wb);
		}
		return output;
	}
	
	//强制字体为“支持对齐的等宽字体”
	protected File fillXls(ResultSet rs, HSSFWorkbook wb) throws Exception
	{
		// The file is named by UUID.generate() with no extension; save later builds the final name
		// with the extension.
		File output = new File(System.getProperty("java.io.tmpdir"), UUID.generate());
		wb.getNumberOfSheets();
		String[] displayColumns = getDisplayColumns();
		HSSFDataFormat dateFormat = wb.createDataFormat();
		HSSFSheet sheet = wb.getSheetAt(0);
		HSSFRow header = sheet.getRow(0);
		// Widths are in units of 1/256 of a character, as POI's setColumnWidth expects.
		short[] columnWidth = new short[displayColumns.length];
		HSSFFont font= wb.createFont(); 
		font.setFontHeightInPoints((short)12);
		font.setFontName("Courier New");/*设置字体名称*/
		int SPACE_CHARS=10;

		try
		{
			int count = displayColumns.length;

			for (int j = 0; j < count; j++)
			{
				// Each column starts as wide as its display name plus ten spaces, e.g. "Name"
				// gives 256 * (4 + 10) = 3584.
				columnWidth[j] = (short) Math.max(columnWidth[j], 256 * ((displayColumns[j] == null ? 0 : displayColumns[j].length())+SPACE_CHARS));
			}
			filterHeader(wb,sheet, header);

			// Row 1 is read before the loop because the first data row is created at that same
			// index.
			HSSFRow styleRow = sheet.getRow(1);
			// j is the sheet row index, so data starts just below the header; an empty result set
			// still saves the template with its header.
			for (int j = 1; rs.next(); j++)
			{
				HSSFRow row = sheet.createRow(j);
				if (styleRow != null)
				{
					// One more than the style row's defined cells or the display column count,
					// whichever is larger: 5 style cells and 3 columns create 6 cells, while 2
					// style cells and 4 columns create 4.
					int cellCount = Math.max(styleRow.getPhysicalNumberOfCells() + 1, displayColumns.length);
					for (int k = 0; k < cellCount; k++)
					{
						HSSFCell styleCell = styleRow.getCell((short) k);
						HSSFCell cell = row.createCell((short) k);
						if (styleCell != null)
						{
							cell.setCellStyle(styleCell.getCellStyle());
							if(bUseCourier_New)
								cell.getCellStyle().setFont(font);
							// The template value stays only where no data is written over it
							// afterwards.
							copyValue(styleCell, cell);
						}
						if (k < displayColumns.length)
						{
							Object obj = null;
							// A null or blank name skips the lookup, so the cell keeps whatever
							// was copied from the template.
							if (displayColumns[k] != null && displayColumns[k].trim().length() > 0)
							{
								// If the column is absent or the value cannot be set, the
								// exception is dropped, the cell keeps its template content, and
								// its width counts as empty.
								try
								{
									obj = rs.getObject(displayColumns[k]);
									if(bUseCourier_New)
										cell.getCellStyle().setFont(font);
									TableToExcel.setCellValue(wb, cell, obj, dateFormat);
								}
								catch (Exception e)
								{
								}
							}
							if (obj == null)
							{
								obj = "";
							}
							// Null counts as an empty string, so it adds only the ten-space
							// margin; a 25-character value asks for 256 * 35 = 8960.
							columnWidth[k] = (short) Math.max(columnWidth[k], 256 * (obj.toString().length()+SPACE_CHARS));
						}
					}
				}
				else
				{
					// Without a style row every display column must name a readable column. A
					// failing getObject fails the report through the catch below.
					int cellCount = displayColumns.length;
					for (int k = 0; k < cellCount; k++)
					{
						HSSFCell cell = row.createCell((short) k);
						if (k < displayColumns.length)
						{
							Object obj = rs.getObject(displayColumns[k]);
							if(bUseCourier_New)
								cell.getCellStyle().setFont(font);
							TableToExcel.setCellValue(wb, cell, obj, dateFormat);
							if (obj == null)
							{
								obj = "";
							}
							columnWidth[k] = (short) Math.max(columnWidth[k], 256 * (obj.toString().length()+SPACE_CHARS));
						}
					}
				}
				filterRow(wb,sheet, header, row);
				if (j % 1000 == 0)
				{
					System.gc();
				}
			}

			// Widths are tracked on every run, but they replace the template's widths only when
			// this flag is set.
			if (autoAdjustWidth)
			{
				int cellCount = displayColumns.length;
				for (int col = 0; col < cellCount; col++)
				{
					sheet.setColumnWidth((short) col,columnWidth[col]);
				}
			}
		}
		catch (Exception e)
		{
			// Errors are printed and thrown, so no partly filled workbook is returned.
			e.printStackTrace();
			throw e;
		}
		// Written only after every row succeeded, because any exception leaves through the rethrow
		// above.
		FileOutputStream fileOut = new FileOutputStream(output);
		wb.write(fileOut);
		fileOut.close();
		return output;
	}
	//强制字体为“支持对齐的等宽字体”
		protected File fillXls(ResultSet rs, HSSFWorkbook wb, int firstRow) throws Exception
		{
			File output = new File(System.getProperty("java.io.tmpdir"), UUID.generate());
			wb.getNumberOfSheets();
			String[] displayColumns = getDisplayColumns();
			HSSFDataFormat dateFormat = wb.createDataFormat();
			HSSFSheet sheet = wb.getSheetAt(0);
			HSSFRow header = sheet.getRow(0);
			short[] columnWidth = new short[displayColumns.length];
			HSSFFont font= wb.createFont(); 
			font.setFontHeightInPoints((short)12);
			font.setFontName("Courier New");/*设置字体名称*/
			int SPACE_CHARS=10;

			try
			{
				int count = displayColumns.length;

				for (int j = 0; j < count; j++)
				{
					columnWidth[j] = (short) Math.max(columnWidth[j], 256 * ((displayColumns[j] == null ? 0 : displayColumns[j].length())+SPACE_CHARS));
				}
				filterHeader(wb,sheet, header);

				// Works like the two-argument version, but the style row and the first data row
				// sit at firstRow instead of 1, leaving room for a taller header; filterHeader
				// still gets row 0.
				HSSFRow styleRow = sheet.getRow(firstRow);
				for (int j = firstRow; rs.next(); j++)
				{
					HSSFRow row = sheet.createRow(j);
					if (styleRow != null)
					{
						int cellCount = Math.max(styleRow.getPhysicalNumberOfCells() + 1, displayColumns.length);
						for (int k = 0; k < cellCount; k++)
						{
							HSSFCell styleCell = styleRow.getCell((short) k);
							HSSFCell cell = row.createCell((short) k);
							if (styleCell != null)
							{
								cell.setCellStyle(styleCell.getCellStyle());
								if(bUseCourier_New)
									cell.getCellStyle().setFont(font);
								copyValue(styleCell, cell);
							}
							if (k < displayColumns.length)
							{
								Object obj = null;
								if (displayColumns[k] != null && displayColumns[k].trim().length() > 0)
								{
									try
									{
										obj = rs.getObject(displayColumns[k]);
										if(bUseCourier_New)
											cell.getCellStyle().setFont(font);
										TableToExcel.setCellValue(wb, cell, obj, dateFormat);
									}
									catch (Exception e)
									{
									}
								}
								if (obj == null)
								{
									obj = "";
								}
								columnWidth[k] = (short) Math.max(columnWidth[k], 256 * (obj.toString().length()+SPACE_CHARS));
							}
						}
					}
					else
					{
						int cellCount = displayColumns.length;
						for (int k = 0; k < cellCount; k++)
						{
							HSSFCell cell = row.createCell((short) k);
							// Unlike the other version's no-style path, empty names are skipped
							// here; a null name makes equals throw, which fails the report.
							if (k < displayColumns.length && !displayColumns[k].equals(""))
							{
								Object obj = rs.getObject(displayColumns[k]);
								if(bUseCourier_New)
									cell.getCellStyle().setFont(font);
								TableToExcel.setCellValue(wb, cell, obj, dateFormat);
								if (obj == null)
								{
									obj = "";
								}
								columnWidth[k] = (short) Math.max(columnWidth[k], 256 * (obj.toString().length()+SPACE_CHARS));
							}
						}
					}
					filterRow(wb,sheet, header, row);
					if (j % 1000 == 0)
					{
						System.gc();
					}
				}

				if (autoAdjustWidth)
				{
					int cellCount = displayColumns.length;
					for (int col = 0; col < cellCount; col++)
					{
						sheet.setColumnWidth((short) col,columnWidth[col]);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw e;
			}
			FileOutputStream fileOut = new FileOutputStream(output);
			wb.write(fileOut);
			fileOut.close();
			return output;
		}


	/**
	 * Copies only numeric, string, formula, boolean and error values, so blank template cells add
	 * nothing; a formula is copied as the same text, with its references unchanged.
	 */
	private void copyValue(HSSFCell source, HSSFCell target)
	{
		switch (source.getCellType())
		{
		case HSSFCell.CELL_TYPE_NUMERIC:
		{
			target.setCellValue(source.getNumericCellValue());
			break;
		}
		case HSSFCell.CELL_TYPE_STRING:
		{
			target.setCellValue(source.getStringCellValue());
			break;
		}
		case HSSFCell.CELL_TYPE_FORMULA:
		{
			target.setCellFormula(source.getCellFormula());
			break;
		}
		case HSSFCell.CELL_TYPE_BOOLEAN:
		{
			target.setCellValue(source.getBooleanCellValue());
			break;
		}
		case HSSFCell.CELL_TYPE_ERROR:
		{
			target.setCellErrorValue(source.getErrorCellValue());
			break;
		}
		}
	}

	public boolean isAutoAdjustWidth()
	{
		return autoAdjustWidth;
	}

	/**
	 * Only decides whether the tracked widths are applied at the end of fillXls.
	 */
	public void setAutoAdjustWidth(boolean autoAdjustWidth)
	{
		this.autoAdjustWidth = autoAdjustWidth;
	}
}
