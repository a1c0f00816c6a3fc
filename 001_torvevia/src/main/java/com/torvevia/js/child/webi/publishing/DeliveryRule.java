package com.torvevia.js.child.webi.publishing;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.ReportCell;
import com.torvevia.rebean.wi.ReportContainer;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.rebean.wi.ReportParts;
import com.torvevia.rebean.wi.ServerException;
import com.torvevia.rebean.wi.XMLView;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Helper class used to evaluate an alert formula and then give the result to
 * delivery rule jobs such as
 * {@link com.torvevia.js.child.webi.publishing.GlobalDeliveryRule}.
 * 
 * You can rely on evaluationDone to know if evaluation is done or not (or
 * impossible)
 */
public class DeliveryRule
{
    private static ILogger logger = LoggerManager.getLogger(DeliveryRule.class);

    // content of this part (DocumentInstance) used in this class
    private DocumentInstance webiDocument = null;
    // BID of the report cell containing expected value
    private String cellBID = null;
    // Reference to the created report part
    private String partReference = null;

    // True if delivery enabled means deliver if formula returns "1".
    // False if delivery enabled means deliver if formula returns "0".
    private boolean isDeliverIfAlertIsTrue;
    // True if evaluation has been done or aborted
    private boolean evaluationDone = false;
    // True if delivery must be skipped according to the formula results
    private boolean skipDelivery = false;

    /**
     * Prepare evaluation of the given formula. Actual evaluation will be done
     * at first call of {@link #getSkipDelivery()}.
     *
     * @param document
     * @param formula
     *            the formula we want evaluation
     * @param isDeliverIfAlertIsTrue
     *            True means "skip delivery" result is obtained when the formula
     *            returns "0" on evaluation. False means, completely on the
     *            contrary, result is obtained when the formula returns "1".
     */
    public DeliveryRule(DocumentInstance document, String formula, boolean isDeliverIfAlertIsTrue)
    {
        logger.info("Delivery rule: " + formula);
        logger.info("DeliverIfTrue: " + isDeliverIfAlertIsTrue);

        this.isDeliverIfAlertIsTrue = isDeliverIfAlertIsTrue;

        if (formula.equals("true"))
            setEvaluationDone(true);
        else if (formula.equals("false"))
            setEvaluationDone(false);
        else
        {
            try
            {
                evaluationDone = false;
                webiDocument = document;

                // Create a formula in the document and return its reference
                ReportExpression expr = webiDocument.getDictionary().createFormula(formula);
                // Create an empty report: it is necessary to add elements in
                // the report body
                ReportContainer report = webiDocument.getStructure().createReport("delivery_rule");
                // Create a Report Cell with the formula
                ReportCell cell = report.createReportBody().createReportCell(expr);
                // BID needed in XML doc for cell
                cellBID = cell.getID();
                // Get part reference to get XML cell content
                partReference = new String("UIREF:RID=" + report.getID() + ":BID=" + cellBID);
            }
            catch (ServerException e)
            {
                logger.error("Failed to create report part with formula: " + e.getMessage());
                setEvaluationAborted();
            }
        }
    }

    /**
     * Mark evaluation as aborted; delivery is then not skipped.
     */
    private void setEvaluationAborted()
    {
        logger.error("Delivery rule cannot be evaluated. Result is be forced to do-not-skip-delivery");
        evaluationDone = true;
        skipDelivery = false;
    }

    /**
     * Set evaluation as done and set skipDelivery according to formula result.
     *
     * @param formulaResult
     *            the formula result
     */
    private void setEvaluationDone(boolean formulaResult)
    {
        evaluationDone = true;
        skipDelivery = formulaResult != isDeliverIfAlertIsTrue;
    }

    /**
     * Removes the temporary report created for the evaluation.
     */
    public void destroy()
    {
        if (cellBID != null)
        {
            // Remove the last report from the document
            // -1 because we assume this rule is the last one storing
            int index = webiDocument.getStructure().getReportElementCount() - 1;
            webiDocument.getStructure().removeReportElementAt(index);
            // Reset the evaluation state
            evaluationDone = false;
            // Don't use the document anymore as its content is not valid
            webiDocument = null;
            // Don't use the part reference anymore as it doesn't exist anymore
            partReference = null;
        }
    }

    /**
     * Evaluate the alert formula and return true if delivery has to be skipped.
     *
     * Evaluation is done on first call while nothing is done on next calls;
     * {@link #destroy()} resets the evaluation state.
     *
     * When a problem occurs during evaluation (e.g. formula computation
     * exception) the method returns "do-not skip delivery".
     *
     * @return True if delivery has to be skipped
     */
    public boolean getSkipDelivery()
    {
        if (!evaluationDone)
            evaluate();

        return skipDelivery;
    }

    /**
     * Compute formula and set result as skipDelivery. Evaluation is considered
     * as done after this method call.
     */
    private void evaluate()
    {
        // Get report as XML
        ReportParts parts = webiDocument.getXmlReportParts(new String[] { partReference }, 72);

        if (parts.getCount() != 1)
        {
            logger.error("Could not render report part. Evaluation aborted.");
            setEvaluationAborted();
        }
        else
        {
            XMLView xmlview = (XMLView) parts.getView();

            try
            {
                // Create an instance of the XMLReader implementation used
                // to parse the XML document returned by the getXmlReportParts
                // method.
                XMLReader xmlreader = XMLReaderFactory.createXMLReader();
                // Do not resolve external entities
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // Used to retrieve the value of the report cell
                CellContentSearcher handler = new CellContentSearcher(cellBID);
                // Assign the handler for SAX2 events
                xmlreader.setContentHandler(handler);
                xmlreader.setErrorHandler(handler);
                // Read the data to parse from the XMLView object
                Reader reader = xmlview.getReader();
                try
                {
                    // Launch the parsing.
                    xmlreader.parse(new InputSource(reader));
                }
                finally
                {
                    reader.close();
                }

                if ("1".equals(handler.getCellValue()))
                    setEvaluationDone(true);
                else if ("0".equals(handler.getCellValue()))
                    setEvaluationDone(false);
                else
                {
                    logger.warn("Evaluation of delivery rule gives an unexpected value: " + handler.getCellValue());
                    setEvaluationAborted();
                }
            }
            catch (SAXException e)
            {
                logger.error("Failed to evaluate delivery rule: " + e.getMessage());
                setEvaluationAborted();
            }
            catch (IOException e)
            {
                logger.error("Failed to evaluate delivery rule: " + e.getMessage());
                setEvaluationAborted();
            }
        }
    }

    /**
     * A simple SAX2 content handler class that extracts the value of a
     * given report cell.
     */
    private class CellContentSearcher extends DefaultHandler
    {
        private String cellBID;
        private boolean isInSearchedCell = false;
        private boolean isInSearchedCellValue = false;
        private StringBuffer cellValue = new StringBuffer();

        public String getCellValue()
        {
            return cellValue.toString();
        }

        public CellContentSearcher(String cellBID)
        {
            this.cellBID = cellBID;
        }

        @Override
        public void startDocument()
        {
        }

        @Override
        public void endDocument()
        {
        }

        @Override
        public void startElement(String uri, String name, String qName, Attributes atts)
        {
            if (name.equals("cell"))
            {
                if (cellBID.equals(atts.getValue("", "bid")))
                    isInSearchedCell = true;
            }
            else if (isInSearchedCell && name.equals("value"))
                isInSearchedCellValue = true;
        }

        @Override
        public void endElement(String uri, String name, String qName)
        {
            if (isInSearchedCell && name.equals("value"))
            {
                isInSearchedCell = false;
                isInSearchedCellValue = false;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length)
        {
            if (isInSearchedCellValue)
            {
                for (int i = start; i < start + length; i++)
                    cellValue.append(ch[i]);
            }
        }
    }; // class CellContentSearcher
}
