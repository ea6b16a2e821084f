package at.selredor.pigevaluator.services;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.datastructure.Evaluation;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import harmony.java.awt.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The ExportService to export the data to a PDF file.
 */

public class ExportService {

    private static final Font headerFontBold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 26, Font.NORMAL, Color.BLACK);
    private static final Font headerFont = FontFactory.getFont(FontFactory.HELVETICA, 26, Font.NORMAL, Color.BLACK);
    private static final Font tableHeaderFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11, Font.NORMAL, Color.BLACK);
    private static final Font footerFont = FontFactory.getFont(FontFactory.HELVETICA, 6, Font.NORMAL, Color.BLACK);
    private static final Font pageFont = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.NORMAL, Color.BLACK);
    private static final Font tableCellFont = FontFactory.getFont(FontFactory.HELVETICA, 11, Font.NORMAL, Color.BLACK);
    /**
     * Shared formatter for the file name date: two-digit day, two-digit month and four-digit year,
     * joined by dots.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);

    /**
     * Writes all evaluations to a PDF on external storage and returns that file, or null when the
     * list is empty. On a DocumentException or IOException the stack trace is printed and null is
     * returned as well.
     */
    public static File generatePDFFile(Activity activity, ArrayList<Evaluation> evaluations) {
        File filePath = new File(Environment.getExternalStorageDirectory()
                + File.separator + activity.getString(R.string.export_directory));
        // The name resource is appended directly to the directory path with no separator in
        // between, so it has to start with one. It also receives the formatted date, so exports
        // made on the same day share one name.
        File file = new File(filePath + activity.getString(R.string.pdf_file_name, formatter.format(new Date())));
        try {
            Document document = new Document(PageSize.A4);

            // For an empty list no directory and no file are created, and the caller gets null.
            if (evaluations.size() == 0){
                file = null;
            } else {
                // The directory has to exist before FileOutputStream opens the file, or opening it
                // fails with an IOException.
                filePath.mkdirs();
                PdfWriter.getInstance(document, new FileOutputStream(file));
                // Header and footer are set before open() so they also apply to the first page.
                document.setHeader(generateHeader(activity));
                document.setFooter(generateFooter(activity));
                document.open();
                document.add(generateTable(activity, evaluations));
                document.close();
            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    //region Table
    /**
     * Creates the table for the PDF, with all the needed information.
     * @param activity the activity on which the method was called.
     * @param evaluations the list with all the evaluations.
     * @return the PdfPTable with all the needed information.
     * @see com.lowagie.text.pdf.PdfPCell
     * @see com.lowagie.text.pdf.PdfPTable
     * @see Evaluation
     */
    private static PdfPTable generateTable(Activity activity, ArrayList<Evaluation> evaluations){
        PdfPTable table = new PdfPTable(4);
        table.setWidthPercentage(100);
        // The first row holds the column titles and is repeated at the top of every page.
        table.setHeaderRows(1);

        try {
            table.setWidths(new int[]{1, 2, 2, 3});
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        // The order of these four titles must match the order of the four cells added for each row
        // below.
        table.addCell(generateHeaderCell(activity.getString(R.string.header_pigId)));
        table.addCell(generateHeaderCell(activity.getString(R.string.header_bcs)));
        table.addCell(generateHeaderCell(activity.getString(R.string.header_date)));
        table.addCell(generateHeaderCell(activity.getString(R.string.header_note)));

        for (int i = 0; i < evaluations.size(); i++) {
            Evaluation e = evaluations.get(i);
            table.addCell(generateTableCell(String.valueOf(e.getPigId())));
            table.addCell(generateTableCell(String.valueOf(e.getBcs())));
            table.addCell(generateTableCell(e.getDateString()));
            table.addCell(generateTableCell(e.getNote()));
        }

        return table;
    }
    //endregion Table

    //region Images
    /**
     * Get an Image for a given resource.
     * @param resource the needed resource as int.
     * @param activity the activity on which the method was called.
     * @return the Image for the PDF.
     * @throws BadElementException
     * @throws IOException
     */
    private static Image getImageFromResource(int resource, Activity activity) throws BadElementException, IOException {
        // Re-encodes the drawable as PNG bytes so iText can read it. PNG is lossless, so the
        // quality value 100 has no effect.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resource);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Image.getInstance(stream.toByteArray());
    }
    //endregion Images

    //region Strings
    //region Header
    /**
     * The Method generates the header for the PDF.
     * @param activity the activity on which the method was called.
     * @return the completed PdfHeader including image and company strings.
     * @throws IOException
     * @throws DocumentException
     */
    private static HeaderFooter generateHeader(Activity activity) throws IOException, DocumentException {
        Phrase phrase = new Phrase();
        PdfPTable tableHeader = new PdfPTable(2);
        tableHeader.setWidthPercentage(100);
        // Relative widths: the icon column takes one fifth of the page width and the title text
        // four fifths.
        tableHeader.setWidths(new int[]{20, 80});
        // Leaves 28 points of space between the header and the page content.
        tableHeader.setSpacingAfter(28);

        Image image = Image.getInstance(getImageFromResource(R.drawable.export_icon, activity));
        image.scaleAbsolute(86f, 86f);
        PdfPCell icon = new PdfPCell(image);
        icon.setBorder(Rectangle.NO_BORDER);
        tableHeader.addCell(icon);

        PdfPTable textTable = new PdfPTable(1);
        PdfPCell title = new PdfPCell(new Phrase(activity.getString(R.string.pdf_header_title) + " " + activity.getString(R.string.app_name), headerFontBold));
        title.setBorder(Rectangle.NO_BORDER);
        title.setHorizontalAlignment(Element.ALIGN_CENTER);

        PdfPCell subtitle = new PdfPCell(new Phrase(activity.getString(R.string.pdf_header_subtitle), headerFont));
        subtitle.setBorder(Rectangle.NO_BORDER);

        textTable.addCell(title);
        textTable.addCell(subtitle);

        PdfPCell text = new PdfPCell(textTable);
        text.setBorder(Rectangle.NO_BORDER);
        text.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableHeader.addCell(text);

        phrase.add(tableHeader);
        // The false flag means the header carries no page number.
        HeaderFooter pdfHeader = new HeaderFooter(phrase, false);
        pdfHeader.setBorder(Rectangle.NO_BORDER);

        return pdfHeader;
    }
    //endregion Header

    //region Footer
    /**
     * The Method generates the Footer for the PDF.
     * @param activity the activity on which the method was called.
     * @return the completed PdfFooter with company string and page number.
     */
    private static HeaderFooter generateFooter(Activity activity) {
        // With two phrases the page number goes between them, so the footer reads the page label,
        // a space and the number, then the contact data two lines lower in the smaller font.
        HeaderFooter footer = new HeaderFooter(
                new Phrase(activity.getString(R.string.pdf_page_string) + " ", pageFont),
                new Phrase("\n\n" + activity.getString(R.string.pdf_contact_data), footerFont)
        );
        footer.setBorder(Rectangle.NO_BORDER);
        footer.setAlignment(Element.ALIGN_CENTER);

        return footer;
    }
    //endregion Footer

    //region CellGeneration
    /**
     * The Method generates cells for rows in PDF table header, including text, font and color.
     * @param content text for the cell.
     * @return the completed PdfPCell.
     */
    private static PdfPCell generateHeaderCell(String content){
        PdfPCell cell = new PdfPCell(new Phrase(content, tableHeaderFont));
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Every column-title cell gets the same solid RGB fill.
        cell.setBackgroundColor(new Color(99, 179, 46));

        return cell;
    }

    /**
     * The Method generates cells for rows in PDF table, including text, font and vertical and horizontal alignments.
     * @param content text for the cell.
     * @return the completed PdfPCell.
     */
    private static PdfPCell generateTableCell(String content){
        PdfPCell cell = new PdfPCell(new Phrase(content, tableCellFont));
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);

        return cell;
    }
    //endregion CellGeneration
    //endregion Strings
}
