/*
 * Turns repository objects into CSV text that lists one principal's effective rights on each
 * object. export writes a localized header row. For each object it then takes that principal's
 * rights as a locale-sorted view, wraps each right in ClientRightWrapper, merges duplicates
 * through RightsNormalizer and writes one row per remaining right. Folder paths come from walking
 * parents and are cached for the life of the exporter. getExportedResults returns the text of the
 * last export, or an empty string before any export.
 */
package com.torvevia.js.processingsubsystem.procsecurityqueryexport;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IEffectivePrincipal;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRights;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IRightBase;
import com.crystaldecisions.sdk.occa.infostore.IRightsView;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.occa.infostore.RightsFilterCriteria;
import com.crystaldecisions.sdk.occa.infostore.RightsSortCriteria;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class will take the results of the processSQL query and export them as CSV text
 */
public class CSVExporter implements IExporter
{
  	private final String CMS_ROOT = "AXNWWTizCNNBrOt2AVUPfyE";
  	private final String ROOT_FOLDER = "ASHnC0S_Pw5LhKFbZ.iA_j4";
  	private final String FILE_EXTENSION = "txt";
  	private final String FILE_NAME = "export";
  	private final String comma = ",";
	private final ResourceBundle bundle;
  	private final Locale locale;
  	private final String[] header;
  	/**
  	 * Maps a folder CUID to its path. The two fixed CUIDs map to an empty path, so their direct
  	 * children get paths like "/Name". Entries persist across objects and across export calls.
  	 */
  	private final HashMap folderToPathRelation;
  	private String output = "";
	public CSVExporter(Locale locale)
	{
		this.locale = locale;
		bundle = ResourceBundle.getBundle(ExportQuery.RESOURCE_BUNDLE, locale);
		header = new String[] {bundle.getString("csvexport.header.objectId"),
							bundle.getString("csvexport.header.objectName"),
							bundle.getString("csvexport.header.path"),
							bundle.getString("csvexport.header.objectType"),
							bundle.getString("csvexport.header.rightCategory"),
							bundle.getString("csvexport.header.rightType"),
							bundle.getString("csvexport.header.right"),
							bundle.getString("csvexport.header.permission"),
							bundle.getString("csvexport.header.rightScope"), 
							bundle.getString("csvexport.header.assignment")};
		folderToPathRelation = new HashMap();
		folderToPathRelation.put(CMS_ROOT, "");
		folderToPathRelation.put(ROOT_FOLDER, "");
	}
	public void export(IInfoObjects results, int userId) throws IOException, SDKException
    {
		Writer stringWriter = new StringWriter();
		BufferedWriter writer = new BufferedWriter(stringWriter);
		for (int i = 0; i < header.length; i++)
		{
			writer.write(header[i]);
			if (i != header.length - 1)
			{
				writer.write(comma);
			}
		}
		writer.newLine();
		Iterator resultsIt = results.iterator();
		while (resultsIt.hasNext())
		{
		    IInfoObject obj = (IInfoObject)resultsIt.next();
            
            ISecurityInfo2 ObjSecurityInfo = obj.getSecurityInfo2();
            // The same principal id is used for every object, so all rows describe that one
            // principal.
            IEffectivePrincipal effectivePrinciple = ObjSecurityInfo.getAnyPrincipal(userId);
			IEffectiveRights effectiveRights = effectivePrinciple.getRights();
			/*
			 *  View of the rights, sorted ascending on three SDK sort fields
			 */ 
			RightsSortCriteria sorter = new RightsSortCriteria();
			RightsFilterCriteria filter = new RightsFilterCriteria();
			filter.setLocale(locale);
			sorter.setLocale(locale);
			// Sorting by collection, then category, then description sets the row order, because
			// the normalizer returns its survivors in input order.
			sorter.add(RightsSortCriteria.COLLECTION, RightsSortCriteria.ASCENDING);
			sorter.add(RightsSortCriteria.CATEGORY, RightsSortCriteria.ASCENDING);
			sorter.add(RightsSortCriteria.DESCRIPTION, RightsSortCriteria.ASCENDING);
			java.util.List view = ((IRightsView)effectiveRights).getView(filter, sorter);
			List clientRights = new ArrayList();
			Iterator rightsIterator = view.iterator();
			while (rightsIterator.hasNext())
			{
				IRightBase right = (IRightBase)rightsIterator.next();
				IClientRight rightWrapper = new ClientRightWrapper(right, effectivePrinciple, bundle);
				clientRights.add(rightWrapper);
			}
			RightsNormalizer rightsNormalizer = new RightsNormalizer();
			// Rights that share id, object type, owner flag and plugin kind come back as one
			// entry, whose scope may now be "both".
			clientRights = new ArrayList(rightsNormalizer.normalizeRights(clientRights));
			Iterator clientRightsIterator = clientRights.iterator();
			while (clientRightsIterator.hasNext())
			{
				// The cast holds because every element was built as a ClientRightWrapper above and
				// the normalizer returns those same objects.
				ClientRightWrapper rightWrapper = (ClientRightWrapper)clientRightsIterator.next();
				/*
				 *  Write out the report
				 */
				writer.write(String.valueOf(obj.getID()));
				writer.write(comma);
				// Text that may contain commas or quotes goes through csvField, while the numeric
				// id and the kind are written unchanged.
				writer.write(csvField(obj.getTitle()));
				writer.write(comma);
				writer.write(csvField(getPath(obj)));
				writer.write(comma);
				writer.write(obj.getKind());
				writer.write(comma);
				writer.write(csvField(rightWrapper.getCollection(locale)));
				writer.write(comma);
				writer.write(csvField(rightWrapper.getCategory(locale)));
				writer.write(comma);
				writer.write(csvField(rightWrapper.getDescription(locale)));
				writer.write(comma);
				// A right that is not specified prints the not-specified label whatever its
				// granted flag says.
				if (!rightWrapper.isSpecified())
				{
					writer.write(bundle.getString("shared.permission.notSpecified"));
				}
				else if (rightWrapper.isGranted())
				{
					writer.write(bundle.getString("shared.permission.granted"));
				}
				else
				{
					writer.write(bundle.getString("shared.permission.denied"));
				}
				writer.write(comma);
				writer.write(getLocalizedScope(rightWrapper.getScope()));
				writer.write(comma);
				writer.write(csvField(rightWrapper.getSourcesString()));
				writer.newLine();
			}
		}
		// Flushing the buffered writer pushes its remaining characters into the StringWriter.
		// Closing a StringWriter has no effect, so toString still works afterwards.
		writer.flush();
		writer.close();
		stringWriter.flush();
		stringWriter.close();
		this.output = stringWriter.toString();
    } 
	public String getExportedResults()
	{
		return this.output;
	}
    /**
     * When the parent CUID is cached, the path is the parent's path plus "/" and the title, and it
     * is stored under this object's CUID. Otherwise the parent is resolved recursively, with "..."
     * used when there is no parent, and this object is not stored. For example, "Sales" under a
     * fixed root gives "/Sales", and its child "Q1" then gives "/Sales/Q1".
     */
    private String getPath(IInfoObject obj) throws SDKException
	{
		String key = obj.getParentCUID();
		if (this.folderToPathRelation.containsKey(key))
		{
			String path = this.folderToPathRelation.get(key) + "/" + obj.getTitle();
			folderToPathRelation.put(obj.getCUID(), path); 
			return path;
		}
		else
		{
			IInfoObject parent = obj.getParent();
			String parentPath = "...";
			if (null != parent)
			{
				parentPath = getPath(parent);
			}
			return parentPath + "/" + obj.getTitle();
		}
	}
    /** A field with a comma, quote or line break goes in quotes, its quotes doubled. */
    private String csvField(String field)
    {
    	// For example, the text a "b",c becomes "a ""b"",c" wrapped in quotes, while text with
    	// none of the four characters is returned unchanged.
    	if (field.indexOf(',') < 0 && field.indexOf('"') < 0 && field.indexOf('\n') < 0 && field.indexOf('\r') < 0)
    	{
    		return field;
    	}
    	return "\"" + field.replace("\"", "\"\"") + "\"";
    }
    /**
     * Any scope other than "descendants" or "this", including the "both" set by RightsNormalizer,
     * gets the both label.
     */
    private String getLocalizedScope(String scope)
    {
    	String locScope = "";
    	if (scope.equals("descendants"))
    	{
    		locScope = this.bundle.getString("shared.scope.descendants");
    	}
    	else if (scope.equals("this"))
    	{
    		locScope = this.bundle.getString("shared.scope.this");
    	}
    	else
    	{
    		locScope = this.bundle.getString("shared.scope.both");
    	}    	
    	return locScope;
    }
}
