/*
 * Builds shift reports for a receipt printer from an XML-like report string. It registers the
 * fonts the report declares, then walks named sections in a fixed order, turning each section's
 * Field elements into positioned PrintData entries. The finished list goes to a background thread
 * that sends it to the named printer driver. getSectionParameters stores a section's Top, Left and
 * Height in instance fields and getSectionPrintData reads them, so a section's parameters must be
 * read before its fields are laid out. printBottom carries the vertical position from one section
 * to the next, and printerStatus separately asks the platform print services whether a printer
 * accepts jobs.
 */
package RenreTor;

import DorvaRen.TorleNorCore;

import WelbeRo.PrintData;

import AccuServerBase.Utility;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.util.Hashtable;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;

public class StarShiftPrinter {

  // region Variables & default initialization

  static boolean removeFoodService = false;

  /**
   * Static like removeFoodService, so each new instance replaces the driver name that all
   * instances pass to their print threads.
   */
  static String driverName = "";

  static String settings = "";

  // Reference to the main TorleNor class
  TorleNorCore program = null;

  BufferedImage printLogo = null;

  public boolean waitingForTear = false;

  public byte codePage = 0;

  public int copies = 1;

  public int paperWidth = 0;

  /**
   * Maps each font Id from the report to its Font. Entries and defaultFont are kept across report
   * calls, so a later report adds or replaces fonts by Id while the default stays the first Id
   * ever registered.
   */
  Hashtable fonts = new Hashtable();

  String defaultFont = null;

  String data = null;

  /**
   * PrintData entries for the current report in print order. Each report call starts a new Vector,
   * so a print thread already holding the previous list is not affected by the next report.
   */
  Vector fieldList = null;

  /**
   * This and the next two fields hold the offsets of the section most recently read by
   * getSectionParameters; an attribute the section lacks leaves the earlier section's value in
   * place.
   */
  int sectionTop = 0;

  int sectionLeft = 0;

  int sectionHeight = 0;

  /**
   * Running vertical position in the report, reset to 0 at the start of each report and moved down
   * by getSectionPrintData after each section.
   */
  int printBottom = 0;

  // endregion

  public StarShiftPrinter (TorleNorCore parent, String driverName, boolean removeFoodService) {
    this.program = parent;
    StarShiftPrinter.driverName = driverName;
    StarShiftPrinter.removeFoodService = removeFoodService;
  } // StarShiftPrinter

  public void printServerReport (String data) {
    printBottom = 0;
    fieldList = new Vector();
    this.data = data;
    String fontData = Utility.getElement("Fonts", data);
    Vector fontsXml = Utility.getElementList("Font", fontData);
    int i;
    int fontsLen = fontsXml.size();
    for (i = 0; i < fontsLen; ++i) {
      String thisFontXml = (String)fontsXml.get(i);
      String name = Utility.getElement("Name", thisFontXml);
      String id = Utility.getElement("Id", thisFontXml);
      // Size is read as a double and truncated, so a size of 10.7 gives a 10 point font.
      int size = (int)Utility.getDoubleElement("Size", thisFontXml);
      String style = Utility.getElement("Style", thisFontXml);
      int typeStyle = Font.PLAIN;
      // The three checks are independent and only an exact case-insensitive match changes the
      // style; any other text leaves Font.PLAIN. BoldItalic gives 1 + 2 = 3, bold and italic
      // combined.
      if (style.equalsIgnoreCase("Italic")) typeStyle = Font.ITALIC;
      if (style.equalsIgnoreCase("Bold")) typeStyle = Font.BOLD;
      if (style.equalsIgnoreCase("BoldItalic")) typeStyle = Font.BOLD+Font.ITALIC;
      Font font = new Font(name, typeStyle, size);
      fonts.put(id, font);
      if (defaultFont == null) defaultFont = id;
    } // for
    // Checked after the loop, so a report with no Font elements still prints if an earlier report
    // registered fonts; with none at all the error goes to the parent and nothing is printed.
    if (defaultFont == null) {
      program.raiseException(new RuntimeException("No printer fonts defined"));
      return;
    } // if

    String sectionText = getSectionParameters("HeaderBlock", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("ServerIdBlock", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("TenderHeader", data);
    getSectionPrintData(sectionText);

    // The returned text is not used here; the call is made for its side effect of loading this
    // section's Top, Left and Height, which every repeated TenderBlock below is laid out with.
    sectionText = getSectionParameters("TenderBlock", data);
    Vector tenderBlocks = Utility.getElementList("TenderBlock", data);
    if ((tenderBlocks != null) && (!tenderBlocks.isEmpty())) {
      int len = tenderBlocks.size();
      for (i = 0; i < len; ++i) {
        String tenderXml = (String)tenderBlocks.get(i);
        getSectionPrintData(tenderXml);
      } // for
    } // if

    sectionText = getSectionParameters("TenderSummary", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("ItemTypeHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("ItemTypeBlock", data);
    Vector itemTypeBlocks = Utility.getElementList("ItemTypeBlock", data);
    if ((itemTypeBlocks != null) && (!itemTypeBlocks.isEmpty())) {
      int len = itemTypeBlocks.size();
      for (i = 0; i < len; ++i) {
        String itemTypeXml = (String)itemTypeBlocks.get(i);
        getSectionPrintData(itemTypeXml);
      } // for

      // The summary is printed only when at least one item type block was found, unlike the tender
      // summary, which is always laid out.
      sectionText = getSectionParameters("ItemTypeSummary", data);
      getSectionPrintData(sectionText);
    } // if

    sectionText = getSectionParameters("VoidHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("VoidBlock", data);
    Vector voidBlocks = Utility.getElementList("VoidBlock", data);
    if ((voidBlocks != null) && (!voidBlocks.isEmpty())) {
      int len = voidBlocks.size();
      for (i = 0; i < len; ++i) {
        String voidXml = (String)voidBlocks.get(i);
        getSectionPrintData(voidXml);
      } // for

      sectionText = getSectionParameters("VoidSummary", data);
      getSectionPrintData(sectionText);
    } // if

    sectionText = getSectionParameters("TaxHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("TaxBlock", data);
    Vector taxBlocks = Utility.getElementList("TaxBlock", data);
    if ((taxBlocks != null) && (!taxBlocks.isEmpty())) {
      int len = taxBlocks.size();
      for (i = 0; i < len; ++i) {
        String taxXml = (String)taxBlocks.get(i);
        getSectionPrintData(taxXml);
      } // for
    } // if

    sectionText = getSectionParameters("VatHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("VatBlock", data);
    Vector vatBlocks = Utility.getElementList("VatBlock", data);
    if ((vatBlocks != null) && (!vatBlocks.isEmpty())) {
      int len = vatBlocks.size();
      for (i = 0; i < len; ++i) {
        String vatXml = (String)vatBlocks.get(i);
        getSectionPrintData(vatXml);
      } // for
    } // if

    sectionText = getSectionParameters("AverageCheckBlock", data);
    getSectionPrintData(sectionText);

    // When food service is removed this whole section is skipped, so printBottom does not advance
    // for it.
    if (!removeFoodService) {
      sectionText = getSectionParameters("FoodServiceBlock", data);
      getSectionPrintData(sectionText);
    } // if

    sectionText = getSectionParameters("ReportTotalBlock", data);
    getSectionPrintData(sectionText);
    // The thread gets the field list, driver name and paper width as they are now, so this method
    // returns at once while printing continues on its own thread.
    PrintThread printThread = new PrintThread(fieldList, driverName, paperWidth);
    printThread.start();

  } // printServerReport

  /**
   * Lays out a reset report the same way as printServerReport but in a different section order,
   * adding cash, count, VAT detail and server id sections and leaving out the average check block.
   */
  public void printResetReport (String data) {
    printBottom = 0;
    fieldList = new Vector();
    this.data = data;
    String fontData = Utility.getElement("Fonts", data);
    Vector fontsXml = Utility.getElementList("Font", fontData);
    int i;
    int fontsLen = fontsXml.size();
    for (i = 0; i < fontsLen; ++i) {
      String thisFontXml = (String)fontsXml.get(i);
      String name = Utility.getElement("Name", thisFontXml);
      String id = Utility.getElement("Id", thisFontXml);
      int size = (int)Utility.getDoubleElement("Size", thisFontXml);
      String style = Utility.getElement("Style", thisFontXml);
      int typeStyle = Font.PLAIN;
      if (style.equalsIgnoreCase("Italic")) typeStyle = Font.ITALIC;
      if (style.equalsIgnoreCase("Bold")) typeStyle = Font.BOLD;
      if (style.equalsIgnoreCase("BoldItalic")) typeStyle = Font.BOLD+Font.ITALIC;
      Font font = new Font(name, typeStyle, size);
      fonts.put(id, font);
      if (defaultFont == null) defaultFont = id;
    } // for
    if (defaultFont == null) {
      program.raiseException(new RuntimeException("No printer fonts defined"));
      return;
    } // if

    String sectionText = getSectionParameters("HeaderBlock", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("ServerIdBlock", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("TenderHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("TenderBlock", data);
    Vector tenderBlocks = Utility.getElementList("TenderBlock", data);
    if ((tenderBlocks != null) && (!tenderBlocks.isEmpty())) {
      int len = tenderBlocks.size();
      for (i = 0; i < len; ++i) {
        String tenderXml = (String)tenderBlocks.get(i);
        getSectionPrintData(tenderXml);
      } // for
    } // if

    sectionText = getSectionParameters("TenderSummary", data);
    // Removing the TipsGratuityBlock element from the section text before layout drops its fields,
    // so they take no space on the report.
    if (removeFoodService) {
      sectionText = Utility.replaceXmlBlock(sectionText, "TipsGratuityBlock", "");
    } // if
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("CashBlock", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("TaxHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("TaxBlock", data);
    Vector taxBlocks = Utility.getElementList("TaxBlock", data);
    if ((taxBlocks != null) && (!taxBlocks.isEmpty())) {
      int len = taxBlocks.size();
      for (i = 0; i < len; ++i) {
        String taxXml = (String)taxBlocks.get(i);
        getSectionPrintData(taxXml);
      } // for
    } // if

    sectionText = getSectionParameters("VatHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("VatBlock", data);
    Vector vatBlocks = Utility.getElementList("VatBlock", data);
    if ((vatBlocks != null) && (!vatBlocks.isEmpty())) {
      int len = vatBlocks.size();
      for (i = 0; i < len; ++i) {
        String vatXml = (String)vatBlocks.get(i);
        getSectionPrintData(vatXml);
      } // for
    } // if

    sectionText = getSectionParameters("ItemTypeHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("ItemTypeBlock", data);
    Vector itemTypeBlocks = Utility.getElementList("ItemTypeBlock", data);
    if ((itemTypeBlocks != null) && (!itemTypeBlocks.isEmpty())) {
      int len = itemTypeBlocks.size();
      for (i = 0; i < len; ++i) {
        String itemTypeXml = (String)itemTypeBlocks.get(i);
        getSectionPrintData(itemTypeXml);
      } // for

      sectionText = getSectionParameters("ItemTypeSummary", data);
      getSectionPrintData(sectionText);
    } // if

    sectionText = getSectionParameters("VoidHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("VoidBlock", data);
    Vector voidBlocks = Utility.getElementList("VoidBlock", data);
    if ((voidBlocks != null) && (!voidBlocks.isEmpty())) {
      int len = voidBlocks.size();
      for (i = 0; i < len; ++i) {
        String voidXml = (String)voidBlocks.get(i);
        getSectionPrintData(voidXml);
      } // for

      sectionText = getSectionParameters("VoidSummary", data);
      getSectionPrintData(sectionText);
    } // if

    sectionText = getSectionParameters("CountBlock", data);
    getSectionPrintData(sectionText);

    if (!removeFoodService) {
      sectionText = getSectionParameters("FoodServiceBlock", data);
      getSectionPrintData(sectionText);
    } // if

    sectionText = getSectionParameters("VatDetailHeader", data);
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("VatDetailBlock", data);
    Vector vatDetailBlocks = Utility.getElementList("VatDetailBlock", data);
    if ((vatDetailBlocks != null) && (!vatDetailBlocks.isEmpty())) {
      int len = vatDetailBlocks.size();
      for (i = 0; i < len; ++i) {
        String vatDetailXml = (String)vatDetailBlocks.get(i);
        getSectionPrintData(vatDetailXml);
      } // for
    } // if

    sectionText = getSectionParameters("ReportTotalBlock", data);
    if (removeFoodService) {
      sectionText = Utility.replaceXmlBlock(sectionText, "TipsGratuityBlock", "");
    } // if
    getSectionPrintData(sectionText);

    sectionText = getSectionParameters("ServerIdsBlock", data);
    getSectionPrintData(sectionText);

    PrintThread printThread = new PrintThread(fieldList, driverName, paperWidth);
    printThread.start();

  } // printResetReport

  /**
   * Reads a section's element text and its attributes through the Utility call and stores Top,
   * Left and Height in the shared fields. A value that fails to parse resets that field to 0,
   * while a missing attribute keeps the previous section's value; for example Top="abc" gives
   * sectionTop 0, but a section with no Top keeps the last Top.
   */
  private String getSectionParameters (String sectionName, String xml) {
    Hashtable sectionParameters = new Hashtable();
    String sectionText = Utility.getElement(sectionName, xml, sectionParameters);
    String sectionTopText = (String)sectionParameters.get("Top");
    String sectionLeftText = (String)sectionParameters.get("Left");
    String sectionHeightText = (String)sectionParameters.get("Height");

    try {
      if (sectionTopText != null) sectionTop = Integer.parseInt(sectionTopText);
    }
    catch (Exception e) {
      sectionTop = 0;
    } // try/catch

    try {
      if (sectionLeftText != null) sectionLeft = Integer.parseInt(sectionLeftText);
    }
    catch (Exception e) {
      sectionLeft = 0;
    } // try/catch

    try {
      if (sectionHeightText != null) sectionHeight = Integer.parseInt(sectionHeightText);
    }
    catch (Exception e) {
      sectionHeight = 0;
    } // try/catch
    return sectionText;
  } // getSectionParameters

  /**
   * Turns each non-empty Field of a section into a PrintData placed at sectionLeft + Left across
   * and printBottom + sectionTop + Top down; with printBottom 100, section Top 10 and field Top 20
   * the field prints at 130.
   */
  private void getSectionPrintData (String sectionText) {
    int maxBottom = printBottom;
    int previousTop = -1;
    Vector parameters = new Vector();
    // parameters receives each Field's attribute table; they are read below by the same index i,
    // so the code relies on one table per field in the same order.
    Vector fields = Utility.getElementList("Field", sectionText, parameters);
    int len = fields.size();
    for (int i = 0; i < len; ++i) {
      String fieldData = (String)fields.get(i);

      if ((fieldData != null) && (fieldData.length() > 0)) { // process the field
        Hashtable fieldParameters = (Hashtable)parameters.get(i);
        String fieldFont = (String)fieldParameters.get("Font");
        // A missing or empty Font attribute falls back to the first registered Id; an Id not found
        // in fonts gives a null Font.
        if ((fieldFont == null) || (fieldFont.length() == 0)) fieldFont = defaultFont;
        Font thisFont = (Font)fonts.get(fieldFont);
        String fieldTopText = (String)fieldParameters.get("Top");
        String fieldLeftText = (String)fieldParameters.get("Left");
        String fieldAlign = (String)fieldParameters.get("Align");
        if ((fieldAlign == null) || (fieldAlign.length() == 0)) fieldAlign = "Left";
        // An absent or unparsable Top or Left counts as 0, placing the field at the section's own
        // offset.
        int fieldTop = 0;
        try {
          if (fieldTopText != null) fieldTop = Integer.parseInt(fieldTopText);
        }
        catch (Exception e) {
          fieldTop = 0;
        } // try/catch

        int fieldLeft = 0;
        try {
          if (fieldLeftText != null) fieldLeft = Integer.parseInt(fieldLeftText);
        }
        catch (Exception e) {
          fieldLeft = 0;
        } // try/catch
        PrintData thisData = new PrintData();
        thisData.text = fieldData;
        thisData.align = fieldAlign;
        thisData.left = sectionLeft + fieldLeft;
        thisData.top = printBottom + sectionTop + fieldTop;
        // maxBottom follows the last field added, not the largest top, so printBottom ends at the
        // top of the section's final non-empty field; a section with no fields leaves printBottom
        // unchanged.
        maxBottom = thisData.top;
        // Only the field just before in this section is compared, and previousTop starts at -1 so
        // the first field does not clip the last field of the preceding section unless its top is
        // -1. When two fields share a top, e.g. at left 0 and left 120, the first gets maxRight
        // 120.
        if (previousTop == thisData.top) { // we are still on the same line.
          // limit the right edge of the previous field to the left of this one
          int listSize = fieldList.size();
          PrintData prevData = (PrintData)fieldList.get(listSize-1);
          prevData.maxRight = thisData.left;
        } // if
        previousTop = thisData.top;

        thisData.font = thisFont;
        fieldList.add(thisData); // add print data to the fieldList
      } // if
    } // for
    printBottom = maxBottom;
  } // getSectionPrintData


  /**
   * Finds the print service whose name matches the argument ignoring case and returns null when
   * none does. Otherwise it reports the printer-is-accepting-jobs attribute: "OK" when its text is
   * accepting-jobs, the attribute text for any other state, or an empty string when the service
   * lists no such attribute.
   */
  public String printerStatus (String driverName) {
    PrintService printService = null;
    PrintService[] services = PrinterJob.lookupPrintServices();
    int len = services.length;
    for (int i = 0; i < len; ++i) {
      if (services[i].getName().equalsIgnoreCase(driverName)) {
        printService = services[i];
        break;
      } // if
    } // for

    if (printService == null) return null;

    String attributeName = "";
    String attributeValue = "";
    AttributeSet att = printService.getAttributes();
    Attribute[] attList = att.toArray();
    for (int i=0;i<attList.length;i++) {
      attributeName = attList[i].getName();
      if (attributeName.equalsIgnoreCase("printer-is-accepting-jobs")) {
        // The attribute is fetched from the set by its class and also written to standard output.
        attributeValue = att.get(attList[i].getClass()).toString();
        System.out.println("***** "+attributeName+" : "+attributeValue);
      } // if
    } // for
    if (attributeValue.equalsIgnoreCase("accepting-jobs")) {
      return "OK";
    } // if
    return attributeValue;
  } // printerStatus


  /**
   * Forwards the print outcome to the parent program.
   */
  public void printingComplete (boolean success) {
    program.printingComplete(success);
  } // printingComplete


  /**
   * Runs a single print of a laid-out field list so the report methods do not wait on the printer.
   */
  class PrintThread extends Thread {

    Vector printList = null;

    String driverName = "";

    int paperWidth = 0;

    public PrintThread (Vector printList, String driverName, int paperWidth) {
      this.printList = printList;
      this.driverName = driverName;
      this.paperWidth = paperWidth;
    } // PrintThread

    public void run () {
      ReceiptPrinter receiptPrinter = new ReceiptPrinter();
      receiptPrinter.paperwidth = paperWidth;
      receiptPrinter.printData(driverName, printList);
      try {
        // The pause comes after the printer call returns; an interruption during it is reported to
        // the parent.
        Thread.sleep(250);
      }
      catch (java.lang.InterruptedException ex) {
        program.raiseException(ex);
      } // try/catch
    } // run

  } // class PrintThread

  /**
   * Sends a raw byte array to the named driver on its own thread, the same way PrintThread sends a
   * field list.
   */
  class RawDataPrintThread extends Thread {

    byte[] byteCodes = null;

    String driverName = "";

    int paperWidth = 0;

    public RawDataPrintThread (byte[] byteCodes, String driverName) {
      this.byteCodes = byteCodes;
      this.driverName = driverName;
      paperWidth = paperWidth;
    } // RawDataPrintThread

    public void run () {
      ReceiptPrinter receiptPrinter = new ReceiptPrinter();
      receiptPrinter.paperwidth = paperWidth;
      receiptPrinter.printData(driverName, byteCodes);
      try {
        Thread.sleep(250);
      }
      catch (java.lang.InterruptedException ex) {
        program.raiseException(ex);
      } // try/catch
    } // run

  } // class RawDataPrintThread


} // StarShiftPrinter
