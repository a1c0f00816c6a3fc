/*
 * Opens a report document for a publishing job, answers its prompts, refreshes it and writes its
 * output to temporary files that are then attached to repository objects or delivery destinations.
 * Subclasses implement run and stop, and every instance method works through the shared
 * PublishingHelper, which supplies user and server sessions, the master document, processing info,
 * the temp directory and destination options. refreshAndFillPrompts, renderDocument and
 * renderDataProviders all take the IDocumentInstance that openDocument returns.
 * updateDestinationScheduleOptions then renames the produced files for disk, FTP or email
 * delivery. getFiles and putFiles copy repository files from one object into the current job's
 * object.
 */
package com.torvevia.js.child.webi;

import com.torvevia.i18n.fmtlib.BoDateFormat;
import com.torvevia.i18n.fmtlib.BoDefaultFormatStyle;
import com.torvevia.i18n.fmtlib.BoFmtPattern;
import com.torvevia.i18n.fmtlib.BoInputDate;
import com.torvevia.i18n.fmtlib.BoSettings;
import com.torvevia.i18n.locale.BoLocale;
import com.torvevia.i18n.timelib.BoCalendarTime;
import com.torvevia.rebean.wi.impl.xml.EnumLiteral;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.viewing.HtmlFormat;
import com.torvevia.rebean.wi.model.viewing.IDocumentOutput;
import com.torvevia.rebean.wi.model.viewing.IHtmlGeneratorParameters;
import com.torvevia.rebean.wi.model.viewing.IHtmlImageUrlProvider;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputSource;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputSourceFactory;
import com.torvevia.rebean.wi.model.viewing.IReportNode;
import com.torvevia.rebean.wi.model.viewing.ReportEngineOutputFormat;
import com.torvevia.rebean.wi.model.viewing.ReportEnginePaginationMode;
import com.torvevia.rebean.wi.services.IDocumentInstanceManagementService;
import com.torvevia.rebean.wi.services.IDocumentInstanceService;
import com.torvevia.rebean.wi.services.IHtmlGenerationService;
import com.torvevia.rebean.wi.services.INavigationService;
import com.torvevia.rebean.wi.services.IReportEngineOutputService;
import com.torvevia.rebean.wi.services.IReportMapService;
import com.torvevia.rebean.wi.services.IReportSpecService;
import com.torvevia.sdk.core.Core;
import com.torvevia.sdk.core.context.IContext;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.torvevia.sdk.plugin.desktop.webi.IWebiDocProperties;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;
import com.torvevia.sdk.plugin.desktop.webi.internal.IDataProviders;
import com.torvevia.sdk.plugin.desktop.webi.internal.IWebiPrompts;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IContent;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IProcessingInfo;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachment;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachments;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.sl.common.CommonFactory;
import com.sap.sl.common.Field;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.lov.LovProperties;
import com.sap.sl.member.Member;
import com.sap.sl.member.MemberFactory;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.AnswerLovInformation;
import com.sap.sl.parameter.AnswerValue;
import com.sap.sl.parameter.DataType;
import com.sap.sl.parameter.FlatValue;
import com.sap.sl.parameter.HierarchicalValue;
import com.sap.sl.parameter.Interval;
import com.sap.sl.parameter.IntervalAnswer;
import com.sap.sl.parameter.MultiValueAnswer;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.parameter.ParameterHelper;
import com.sap.sl.parameter.SelectionType;
import com.sap.sl.parameter.SingleValueAnswer;
import com.sap.sl.parameter.service.ParameterService;
import com.sap.sl.queryexecutionplan.util.ParameterAnswerFactory;
import com.sap.sl.resultset.service.ResultSetService;
import com.sap.sl.sdk.parameter.service.ParameterContextualService;
import com.sap.sl.sdk.resultset.service.ResultSetContextualService;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.sap.sl.workspace.service.WorkspaceService;
import com.sap.tracelog.TraceLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Subclasses supply run and stop, and all the other behaviour reads from the helper passed to the
 * constructor.
 */
public abstract class CommonBase {
	/**
	 * The shared helper that nearly every instance method reads sessions, the master document, the
	 * temp directory and destination options from. It is set once by the constructor.
	 */
	protected PublishingHelper ph = null;
	/**
	 * Size in bytes of the buffer that copy fills on each read.
	 */
	private static final int IO_BUFFER_SIZE = 4096;

	public CommonBase(PublishingHelper ph) {
		this.ph = ph;
	}

	abstract public void run() throws Exception;

	abstract public boolean stop();

	/**
	 * Delegates cleanup to the helper. The helper's finish is not shown, so what it releases is
	 * defined there.
	 */
	public void finish() {
		ph.finish();
	}

	/*
	 * Returns document open options based on the document's parent object.
	 */
	protected Map<String, String> getDocumentOpenOptions(int parentId,
			boolean booPublishing) throws SDKException {
		// All option values are strings. The first four are fixed on every open, and the later
		// keys depend on locale, instance history and job type.
		Map<String, String> options = new HashMap<String, String>();
		options.put("OpenForScheduling", "true");
		options.put("SkipRefreshOnOpen", "true");
		options.put("tokenmode", "memory");
		options.put("MultiLingual", "true");

		// ContentLocaleOverride is added only when getInstanceLocale finds a locale. A null result
		// leaves the document's own locale in effect.
		Locale locale = getInstanceLocale();
		if (locale != null) {
			TraceLog.M("locale used: ", locale);
			options.put("ContentLocaleOverride", locale.toString());
		}

		TraceLog.M("Mode publishing : " + booPublishing);
		// TrackDataReference prefers the newest successful instance under the parent. With none, a
		// non-publishing run falls back to the parent id itself, and a publishing run omits the
		// key. For example, with parentId 500 and no instance, a non-publishing open sends "500".
		Integer id = getLatestWebISuccessfulInstance(parentId);
		if (id != null) {
			TraceLog.M("Subsequent instance used if tdc enabled: ", id);
			options.put("TrackDataReference", id.toString());
		} else {
			if (booPublishing == false) {
				TraceLog.M("used parent document id for tdc, if it is enabled, instead of lastInstance");
				options.put("TrackDataReference", Integer.toString(parentId));
			} else {
				TraceLog.M("No ref document found for tdc and parent document is not webi!");
			}
		}

		// The server group options are added only when the master document is a publication job.
		// Both integers are sent as their decimal strings.
		IInfoObject masterDocument = ph.getMasterDocument();
		if (masterDocument instanceof IPublicationInfo
				&& ((IPublicationInfo) masterDocument).isPublicationJob()) {
			options.put("ClientServerGroup",
					new Integer(ph.getServerGroupId()).toString());
			options.put("ClientServerMode",
					new Integer(ph.getServerGroupChoice()).toString());
		}
		return options;
	}

	/*
	 * Opens a document using the IDocumentInstanceManagementService. The
	 * document is opened with the options returned by the call to
	 * getDocumentOpenOptions().
	 */
	protected IDocumentInstance openDocument(int docId, IInfoObject ceDoc,
			boolean booPublishing) throws SDKException {
		// The options are derived from ceDoc's parent, not from docId, so the instance lookup
		// covers siblings of the scheduled object.
		Map<String, String> options = getDocumentOpenOptions(
				ceDoc.getParentID(), booPublishing);
		IDocumentInstanceManagementService docInstanceMgrService = (IDocumentInstanceManagementService) Core
				.getService(IDocumentInstanceManagementService.class);
		IDocumentInstance wid = docInstanceMgrService.openDocument(
				ph.getUserSessionHelper().getContext(), docId, options);

		// Force loading the report contents
		IReportSpecService reportSpecService = (IReportSpecService) Core
				.getService(IReportSpecService.class);
		// The returned structure is discarded, and only the side effect of the call is wanted
		// before the document is returned.
		reportSpecService.getReportStructure(ph.getUserSessionHelper()
				.getContext(), wid);

		return wid;
	}

	private Integer getLatestWebISuccessfulInstance(int parentId)
			throws SDKException {
		// Selects successful instances (schedule status 1, kind Webi) under the parent, sorted by
		// SI_ENDTIME ascending, so the last row is the most recent.
		StringBuffer query = new StringBuffer();
		query.append("select SI_ID,SI_ENDTIME  from ci_infoobjects where (SI_PARENTID=");
		query.append(parentId);
		query.append(" and SI_SCHEDULE_STATUS=1 and SI_KIND='Webi' ) order by SI_ENDTIME");
		IInfoObjects objs = ph.getUserInfoStore().query(query.toString());

		// Both a null and an empty result yield null, which getDocumentOpenOptions treats as
		// having no reference instance.
		if (objs != null && objs.size() != 0) {
			// Takes the last element because the query sorts oldest first.
			IInfoObject latestInstance = (IInfoObject) objs.get(objs.size() - 1);
			IProperty siId = (IProperty) latestInstance.properties().get(PropertyIDs.SI_ID);
			return (Integer) siId.getValue();
		}
		TraceLog.M("getLatestWebISuccessfulInstance will return null.");
		return null;
	}

	/**
	 * WIDBlob is duplicated into the output FRS
	 * 
	 * @param objectID
	 *            the id of the object whose files are copied
	 */
	protected void duplicateWIDBlobIntoOutputFRS(int objectID)
			throws SDKException {

		// Downloads the given object's files into the temp directory, then attaches those local
		// paths to the current job's object. An SDKException from either step is traced and
		// rethrown unchanged.
		try {
			ArrayList<String> inputFiles = getFiles(objectID);
			putFiles(inputFiles);
		} catch (SDKException sdke) {
			TraceLog.XL(sdke, "error during uploading wid file into output FRS");
			throw sdke;
		}
	}

	/**
	 * Any exception from the prompt becomes null. Callers treat null like an empty list and then
	 * use "" as the key for each value.
	 */
	private List<String> getPromptValueIndexes(IWebiPrompt instancePrompt) {

		try {
			return instancePrompt.getValueIndexes();
		} catch (Exception e) {
			TraceLog.M("could not get values indexes to fill prompts");
			return null;
		}
	}

	
	
	
	/*
	 * Refreshes the document and prompts for any parameters required to refresh
	 * the document.
	 */
	public void refreshAndFillPrompts(IDocumentInstance reDoc) throws Exception {
		// Each call re-fetches the services and the workspace, so the method holds no state
		// between calls. If prepare returns false, nothing is answered and the workspace is not
		// run.
		IDocumentInstanceService docInstanceSrv = (IDocumentInstanceService) Core
				.getService(IDocumentInstanceService.class);
		IContext context = ph.getUserSessionHelper().getContext();
		Workspace workspace = docInstanceSrv.getWorkspace(context, reDoc);
		WorkspaceService workspaceService = (WorkspaceService) Core.getService(WorkspaceContextualService.class, context);
		ParameterService parameterService = (ParameterService) Core.getService(ParameterContextualService.class, context);
		IWebiProcessingInfo webiProcessingInfo = ph.getWebiProcessingInfo();
		// These are the prompt values stored with the job. findInInstancePrompt searches them for
		// each needed parameter.
		List<IWebiPrompt> instancePrompts = webiProcessingInfo.getPrompts();
		// The data providers are read once here and later used to link rewritten prompts to the
		// provider whose id matches the parameter.
		List<DataProvider> dps = workspaceService.getDataProviders(workspace);

		
		if (workspaceService.prepare(workspace)) {
			TraceLog.M("workspaceService.prepare is called");
			List<Parameter> parameters = parameterService.getNeededParameters(workspace);
			Locale locale = getInstanceLocale();			

					
			TraceLog.M("parameters.size()", parameters.size());
			// After every provideAnswers the service is asked again for needed parameters, so the
			// loop ends only when it reports none. Each pass answers every parameter it lists.
			while (parameters.size() != 0) {

				List<Answer> answers = new ArrayList<Answer>();
				List<String> keys = null;

				for (Parameter parameter : parameters) {
					Answer answer;
					DataType dataType = parameter.getAnswerInformation().getDataType();

					// This chain only traces the data type and changes no value. Conversion by
					// type happens later in createMember and formatField.
					if (dataType == DataType.get(5))
						TraceLog.M("dataType is DATE_VALUE");
					else if (dataType == DataType.get(6))
						TraceLog.M("dataType is DATE_TIME_VALUE");
					else if (dataType == DataType.get(2))
						TraceLog.M("dataType is NUMERIC_VALUE");
					else if (dataType == DataType.get(0))
						TraceLog.M("dataType is TEXT_VALUE");
					else if (dataType == DataType.get(4))
						TraceLog.M("dataType is BOOLEAN_VALUE");
					else
						TraceLog.M("dataType is OTHER");

					// A stored prompt matches when its name equals the parameter identifier and
					// its data providers include the parameter's provider id.
					IWebiPrompt instancePrompt = findInInstancePrompt(instancePrompts, parameter);
					// The factory answer is the fallback. It is kept when the prompt's selection
					// type is none of the three handled below, or when a single-value prompt
					// carries no values.
					answer = ParameterAnswerFactory.createAnswer(parameter);
					if (instancePrompt != null) 
					{	
						if (instancePrompt.isSkipped()) {
							TraceLog.M("instancePrompt is Skipped");
							answer = ParameterAnswerFactory.createSkippedAnswer(parameter);
						} else {
							TraceLog.M("instancePrompt is NOT Skipped");

							// Single value: the first stored value becomes the caption and the
							// first index becomes the key. A missing or empty index list leaves
							// the key "".
							if (parameter.getAnswerInformation().getSelectionType() == SelectionType.SINGLE_VALUE) {
								TraceLog.M("Prompt.is SINGLE_VALUE");
								keys = getPromptValueIndexes(instancePrompt);
								String key = "";
								if (keys != null) {
									if (keys.size() != 0) {
										key = keys.get(0);
									} else {
										TraceLog.M("keys is not null but size is zero.");
									}
								}
								String caption = "";
								if (instancePrompt.getValues().size() != 0) {
									caption = instancePrompt.getValues().get(0);
									AnswerValue answerValue = createAnswerValue(parameter, caption, key, dataType, locale);
									answer = ParameterAnswerFactory.createSingleAnswer(parameter, answerValue);
								} else {
									TraceLog.M("caption size is not null but size is zero.");
								}
							} else if (parameter.getAnswerInformation().getSelectionType() == SelectionType.INTERVAL) {
								TraceLog.M("Prompt.is INTERVAL");
								AnswerValue[] intervalValue = new AnswerValue[2];
								// An interval needs exactly two stored values, read as low then
								// high. For example, ["1","10"] gives low 1 and high 10, and any
								// other count yields a skipped answer.
								if (instancePrompt.getValues().size() == 2) {
									TraceLog.M("caption size is 2.");
									keys = getPromptValueIndexes(instancePrompt);
									for (int i = 0; i < instancePrompt.getValues().size(); i++) {
										String key = "";
										if (keys != null && keys.size() != 0) {
											key = keys.get(i);
										}
										String caption = instancePrompt.getValues().get(i);
										intervalValue[i] = createAnswerValue(parameter, caption, key, dataType, locale);
									}

									answer = ParameterAnswerFactory.createIntervalAnswer(parameter, intervalValue[0], intervalValue[1]);
								} else {
									TraceLog.M("creating a skipped interval answer because caption size is not 2.");
									answer = ParameterAnswerFactory.createSkippedAnswer(parameter);
								}
							} else if (parameter.getAnswerInformation().getSelectionType() == SelectionType.MULTI_VALUE) {
								TraceLog.M("Prompt.is MULTI_VALUE");
								
								// Multi value: value i is paired with index i when the index list
								// is non-empty, and each pair is appended to the multi answer in
								// stored order.
								answer = ParameterAnswerFactory.createMultiAnswer(parameter);

								keys = getPromptValueIndexes(instancePrompt);
								int n = instancePrompt.getValues().size();
								for (int i = 0; i < n; i++) {
									String key = "";
									if (keys != null && keys.size() != 0) {
										key = keys.get(i);
									}
									String caption = instancePrompt.getValues().get(i);
									((MultiValueAnswer) answer).getAnswerValues().add(createAnswerValue(parameter, caption, key, dataType,locale));
								}

							}
						}
					}else 
					{	// try previous and default in that order.	            	
	            		// With no stored prompt, the previous answer is tried, then the default.
	            		// If both are null, an optional parameter gets a skipped answer and a
	            		// mandatory one aborts the refresh with an Exception naming it.
	            		answer = parameter.getAnswerInformation().getPreviousAnswer();
				        	if (answer == null ) {
				        		TraceLog.M("getPreviousAnswer is NULL => getDefaultAnswer");
				        		answer = parameter.getAnswerInformation().getDefaultAnswer();
				            }
				            
				            if (answer == null ) {
				            	TraceLog.M("getDefaultAnswer is NULL => isOptional");
					        	if (!parameter.isOptional()) {
				        			TraceLog.M("\"" + parameter.getIdentifier() + "\" -> No value could be found");
				        			throw new Exception("no data to fetch (\""+parameter.getIdentifier()+"\": no given values)");
				        		}
				        		TraceLog.M("parameter.isOptional => createSkippedAnswer");
				        		answer  = ParameterAnswerFactory.createSkippedAnswer(parameter);						
				        }

					}
					// all scenarios done. if answer is found , add the answer to answers list
					if (answer != null) {
						TraceLog.M("adding answer");
						answers.add(answer);
					}
				}
			
				if(parameters.size() > 0) {
					parameterService.provideAnswers(workspace, answers);
				}
				parameters = parameterService.getNeededParameters(workspace);
			}

			 // Runs only when the job carried no stored prompts. It writes each parameter's
			 // previous or default answer into the master document's prompt property, so the
			 // stored prompts show what the refresh used.
			 if (instancePrompts == null || instancePrompts.size() == 0)
			{
			    //Let's populate SI_WEBI_PROMPT with default or previous values
				TraceLog.M("populate webi prompt with default or previous values");
				List promptsBag = null;
				IInfoObject updatedDoc = null;
				try
				{
					// Re-reads the master document by id through the server session, and that copy
					// is the one edited and saved.
					updatedDoc = (IInfoObject) ph.getServerSessionHelper().queryIInfoObjects(ph.getMasterDocument().getID()).get(0);
					parameters = workspaceService.getParametersList(workspace);
					for (Parameter parameter : parameters) {
					
					// Whether the parameter's list of values is hierarchical decides if
					// formatAnswerInfo joins the member path into one caption.
					Boolean booHier = isHierachical(parameter);
		 			DataType dataType = parameter.getAnswerInformation().getDataType();
					// The prompt bag is re-read from the same updatedDoc for each parameter. The
					// finally block saves only when this line was reached at least once.
					promptsBag = PublishingHelper.getWebiProcessingInfo(updatedDoc).getPrompts();	
					
					
					String name = parameter.getIdentifier();
					IWebiPrompt dstPrompt = ((IWebiPrompts) promptsBag).add(name);
					List<String> dstValues = dstPrompt.getValues();
					List<String> dstIdxs = dstPrompt.getValueIndexes();
					// Clears the existing values and indexes of the named prompt so that the
					// answer below replaces them rather than adding to them.
					dstValues.clear();
					dstIdxs.clear();
					
					Answer answer = parameter.getAnswerInformation().getPreviousAnswer();
					if (answer == null )
		        	{
				    	answer = parameter.getAnswerInformation().getDefaultAnswer();
				    }
		            
	            	
	            	List<String> keys = new ArrayList<String>();
	            	List<String> values = new ArrayList<String>();
	            	if (answer != null){
    	            	if (answer.getSelectionType() == SelectionType.SINGLE_VALUE) {
    	        			TraceLog.M("answer is not NULL");
    	
    	        			AnswerValue answerValue = ((SingleValueAnswer)answer).getAnswerValue();
    	        			Field captionField = answerValue.getCaptionField();
    	        			// Captions are formatted by formatAnswerInfo: dates in the instance
    	        			// locale's short style, hierarchical values as backslash-joined paths.
    	        			// Keys use the field's string form, and a missing field is stored as
    	        			// "".
    	        			values.add(captionField == null ? "" : formatAnswerInfo(answerValue, dataType, locale,booHier));
    	        			Field keyField = answerValue.getKeyField();
    	        			keys.add(keyField == null ? "" : keyField.toString());
    	        			
    	        		} else if (answer.getSelectionType() == SelectionType.MULTI_VALUE) {
    	        			
    	        			List<AnswerValue> answerList = ((MultiValueAnswer)answer).getAnswerValues();
    	       			    for(AnswerValue v : answerList)
    	       			    {
    	       			    	Field captionField = v.getCaptionField();
    	       			        values.add(captionField == null ? "" : formatAnswerInfo(v, dataType, locale,booHier));
    	    	        		Field keyField = v.getKeyField();
    	    	        		keys.add(keyField == null ? "" : keyField.toString());
    	       			    }
    	        		} else if (answer.getSelectionType() == SelectionType.INTERVAL) {
    	        			// An interval is stored as two entries, low then high, which matches
    	        			// the two-value layout the interval branch above reads back.
    	        			Interval interval = ((IntervalAnswer)answer).getInterval();
    	
    	        			AnswerValue lowValue = interval.getLowValue();	
    	        			Field lowCaption = lowValue.getCaptionField();
    	        			values.add(lowCaption == null ? "" : formatAnswerInfo(lowValue, dataType, locale, booHier));
    	        			Field lowKey = lowValue.getKeyField();
    	        			keys.add(lowKey == null ? "" : lowKey.toString());
    	        			
    	        			AnswerValue highValue = interval.getHighValue();
    	        			Field highCaption = highValue.getCaptionField();
    	        			values.add(highCaption == null ? "" : formatAnswerInfo(highValue, dataType, locale, booHier));
    	        			Field highKey = highValue.getKeyField();
    	        			keys.add(highKey == null ? "" : highKey.toString());	
    	        		} 
    	            	dstValues.addAll(values);
    	            	dstIdxs.addAll(keys);
    	            	// The prompt's data providers are reset to the single provider whose id
    	            	// equals the parameter's provider id. No match leaves the list empty.
    	            	List dstDataProviders = dstPrompt.getDataProviders();
    	            	dstDataProviders.clear();
    	            	String dpId = parameter.getDpId();
    	            	for(DataProvider dp : dps)
    	            	{
    	            		if(((String)dp.getID()).equals(dpId))
    	            		{
    	            			((IDataProviders)dstDataProviders).add((String)dp.getID(), dp.getName());
    	            		}
    	            	}
					 }else 
    	        		TraceLog.M("answer is NULL");

					}
				}catch (SDKException sdke)
				{
					// An SDKException stops the write-back but not the refresh, and the finally
					// block still saves whatever prompts were already rewritten.
					TraceLog.XS(sdke,"could not populate SI_WEBI_PROMPT");
				}finally
				{
					// Saving is skipped when the document query failed or when no parameter
					// reached the prompt bag, so no empty edit is committed.
					if(updatedDoc != null && promptsBag != null)
					{
						TraceLog.M("updatedDoc save");
						updatedDoc.save();
					}
				}
			}
			// Runs the workspace with the answers now provided. This is the actual data refresh,
			// and it happens whether or not the write-back ran.
			workspaceService.run(workspace);
		}
	}

	/**
	 * For the two types formatted as dates (get(6) with a time part), a non-null date is rendered
	 * with the locale's SHORT date style, plus MEDIUM time for get(6). Every other case returns
	 * the field's toString.
	 */
	private String formatField(Field field, DataType dataType, Locale locale) {
		String fieldStr = field.toString();

		if (dataType == DataType.get(5)
				|| dataType == DataType.get(6)) {

			DateFormat dateInstance = null;
			Date date = field.getDate();
			if (dataType == DataType
					.get(6))
				dateInstance = DateFormat
						.getDateTimeInstance(
								DateFormat.SHORT,
								DateFormat.MEDIUM,
								locale);
			else
				dateInstance = DateFormat
						.getDateInstance(
								DateFormat.SHORT,
								locale);
			if (date != null)
				fieldStr = dateInstance
						.format(date);
		}
		return fieldStr;
	}

	/**
	 * Hierarchical prompts whose key is empty and whose caption contains backslashes become a
	 * member path. For example, "World\Europe\France" yields string members World and Europe, then
	 * France typed by data type. Otherwise a single member is wrapped as a hierarchical or flat
	 * value.
	 */
	private AnswerValue createAnswerValue(Parameter p, String caption, String key, DataType dataType, Locale locale) throws ParseException {
		AnswerValue av = null;
		if (isHierachical(p)) {
			TraceLog.M("isHierachical true");
			if ((key == null || key.equals("")) && caption.contains("\\")) {
				TraceLog.M("caption contains back slash true");
				List<Member> members = new ArrayList<Member>();
				// The regex "\\\\" matches one literal backslash, the same separator that
				// formatAnswerInfo inserts between path levels.
				String[] pathNames = caption.split("\\\\");
				for (int i = 0; i < (pathNames.length - 1); i++) {
					TraceLog.M("createMember i");
					members.add(createMember(pathNames[i], key, locale));
				}
				members.add(createMember(pathNames[pathNames.length - 1], key, dataType, locale));
				av = ParameterHelper.createHierarchicalValue(members);
			} else {
				TraceLog.M("caption contains back slash false");
				av = ParameterHelper.createHierarchicalValue(createMember(caption, key, dataType, locale));
			}
		} else {
			TraceLog.M("isHierachical false");
			av = ParameterHelper.createFlatValue(createMember(caption, key, dataType, locale));
		}
		return av;
	}

	/**
	 * Reverses createAnswerValue for display: a hierarchical value's path captions are joined with
	 * "\" and followed by its own caption. A null value gives "".
	 */
	private String formatAnswerInfo(AnswerValue answerValue, DataType dataType, Locale pvl, Boolean booHier) {
		String answerInfo = "";
		if (answerValue != null )	
		{
			if (answerValue instanceof HierarchicalValue) 
			{
				TraceLog.M("HierarchicalValue");
				HierarchicalValue hierarValue = (HierarchicalValue) answerValue;
				List<FlatValue> valuePath = hierarValue.getValuePath();				
				for (FlatValue fv : valuePath) {
					answerInfo+=formatField(fv.getCaptionField(), dataType, pvl)+"\\";
				}
				answerInfo += formatField(answerValue.getCaptionField(), dataType, pvl);
			}
			else
			{
				TraceLog.M("NOT HierarchicalValue");
				answerInfo = formatField(answerValue.getCaptionField(), dataType, pvl);
			}
	
		}
		
		return answerInfo;
	}

	/**
	 * True only when the parameter has list-of-values information whose properties exist and are
	 * flagged hierarchical.
	 */
	private Boolean isHierachical (Parameter parameter)
	{
		AnswerLovInformation answerLovInfo = parameter.getAnswerInformation().getLovInformation();
		if (answerLovInfo != null) 
		{
			LovProperties lovProp = answerLovInfo.getLovProperties();
			return  (lovProp != null && lovProp.isHierarchical() == true);
		}
		return false;
	}
    /**
     * Builds a path member for the upper levels of a hierarchy. Caption and key are always stored
     * as strings, whatever the data type.
     */
    private Member createMember(String caption, String key, Locale locale) throws ParseException {
        Field captionField = CommonFactory.eINSTANCE.createField();
		  Field keyField = CommonFactory.eINSTANCE.createField();
		  Member member = MemberFactory.eINSTANCE.createMember();

        captionField.setString(caption);        
        member.setCaptionField(captionField);

        keyField.setString(key);
        member.setKeyField(keyField);
        
        return member;
    }

    /**
     * Date types parse the caption with the same DateFormat styles formatField uses, so a caption
     * formatted there parses back here in the same locale. A mismatch throws ParseException. Date
     * members get no key field.
     */
    private Member createMember(String caption, String key, DataType dataType, Locale locale) throws ParseException {
        Field captionField = CommonFactory.eINSTANCE.createField();
		  Field keyField = CommonFactory.eINSTANCE.createField();
		  Member member = MemberFactory.eINSTANCE.createMember();

        if (dataType == DataType.get(5) || dataType == DataType.get(6)) {
        		DateFormat dateInstance = null;
        		if(dataType == DataType.get(6))
					dateInstance = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
				else
					dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        		Date date = dateInstance.parse(caption);
        		captionField.setDate(date);
            member.setCaptionField(captionField);
        } else if (dataType == DataType.get(2)) {
                // A numeric caption is parsed with Double.valueOf, so "12.5" becomes 12.5 and
                // non-numeric text throws NumberFormatException.
                captionField.setDouble(Double.valueOf(caption).doubleValue());
                member.setCaptionField(captionField);

                keyField.setString(key);
                member.setKeyField(keyField);
        } else {
                captionField.setString(caption);
                member.setCaptionField(captionField);

                keyField.setString(key);
                member.setKeyField(keyField);
        }
   
        return member;
    }

	/*
	 * Locates the parameter in the list of instance prompts associated with the
	 * document. This is used to find out how values have been entered for the
	 * parameter in the document.
	 */
	private IWebiPrompt findInInstancePrompt(List<IWebiPrompt> instancePrompts,	Parameter parameter) {

		// Returns the first prompt that matches. An exception while reading any prompt ends the
		// search at once with null, and prompts after it are not examined.
		for (IWebiPrompt instancePrompt : instancePrompts) {
			try {
				List<String> dps = new ArrayList<String>();
				for (com.crystaldecisions.sdk.plugin.desktop.common.internal.DataProvider dp : instancePrompt.getDataProviders()) {
					dps.add(dp.getID());
				}
				if (dps.contains(parameter.getDpId()) == true
						&& instancePrompt.getName().equals(parameter.getIdentifier()) == true) {
					return instancePrompt;
				}
			} catch (Exception e) {
				TraceLog.Error(e,"can't find parameter in instance prompt");
				return null;
			}
		}
		return null;
	}

	@Deprecated
	private List<String> getDP(IWebiPrompt webiPrompt) throws SDKException {

		List<String> dps = new ArrayList<String>();
		for (com.crystaldecisions.sdk.plugin.desktop.common.internal.DataProvider dp : webiPrompt.getDataProviders()) {
			dps.add(dp.getID());
		}
		
		return dps;
	}
	@Deprecated
	private String getLocalizedDate(String formattedDate, String fromLocale, String toLocale) {
		if (fromLocale == null || toLocale == null || fromLocale.equals(toLocale))
			return formattedDate;

		BoLocale locale = BoLocale.getInstance(fromLocale.toString());
		if (locale == null)
			return formattedDate;
		BoSettings settings = BoSettings.createInstance(locale);
		BoDateFormat dateFormatter = BoDateFormat.createInstance(settings,BoDefaultFormatStyle.DF_DATE_TIME_INPUT);
		BoFmtPattern dateFmtPattern = dateFormatter.getPattern();
		BoInputDate inputDate = BoInputDate.createInstance(settings,		dateFmtPattern);

		BoCalendarTime date = BoCalendarTime.create();
		if (inputDate.parse(formattedDate, date, new ParsePosition(0)) == false) {
			TraceLog.XL("failed to convert date " + formattedDate);
			return formattedDate;
		}

		locale = BoLocale.getInstance(toLocale.toString());
		if (locale == null)
			return formattedDate;
		settings = BoSettings.createInstance(BoLocale.getInstance(toLocale.toString()));
		dateFormatter = BoDateFormat.createInstance(settings,				BoDefaultFormatStyle.DF_DATE_TIME_INPUT);
		String newDate = dateFormatter.format(date).toString();

		if (newDate == null) {
			TraceLog.XL("failed to convert date " + formattedDate);
			return formattedDate;
		}
			
		
		return newDate;
	}

	/**
	 * Renders the document or one of its reports to a new file in tempDir and returns that file.
	 * Format 3 uses the HTML generation service with MHTML, and every other format copies the
	 * engine's byte stream into the file.
	 */
	public static File renderDocument(WebiSessionHelper sessionHelper, String tempDir, String tempFileName, IDocumentInstance document, int ceFormat, String selectedReport, PublishingProperties publishingProperties) throws IOException, SDKException
	{
		IContext context = sessionHelper.getContext();
		// Format 3 without a chosen report works only for a document with exactly one report,
		// which then becomes the selected report. Otherwise IllegalArgumentException is thrown.
		if (selectedReport == null && ceFormat == 3)
		{
			IReportMapService mapService = (IReportMapService) Core.getService(IReportMapService.class);
			List<IReportNode> reports = mapService.getReportMap(context, document);
			if (reports.size() != 1)
			{
				TraceLog.XS("cannot generate MHTML output for whole document");
				throw new IllegalArgumentException("cannot generate MHTML output for whole document");
			}
			selectedReport = (String) reports.get(0).getID();
		}
		
		IReportEngineOutputProperties properties = (IReportEngineOutputProperties) Core.create(IReportEngineOutputProperties.class);
		ReportEngineOutputFormat rebeanFormat = PublishingHelper.getFormatOutput(ceFormat);
		if (rebeanFormat.equals(ReportEngineOutputFormat.XLS))
		{
			String xlsOptimized = sessionHelper.getUserPreference(PublishingHelper.WEBI_SAVE_AS_XLS_OPTIMIZED);
			// An absent preference or one starting with "Y" selects the optimised setting "yes",
			// and any other value, such as "N", gives "no". Either way the output is produced as
			// XLSX.
			if (xlsOptimized == null || (xlsOptimized != null && xlsOptimized.startsWith("Y")))
			{
				properties.put("output.format.xls.optimised", "yes");
				TraceLog.M("xls data centric");
			}
			else
			{
				properties.put("output.format.xls.optimised", "no");
				TraceLog.M("xls formating centric");
			}
			rebeanFormat = ReportEngineOutputFormat.XLSX;
		}
		properties.put("output.selected", EnumLiteral.toStr(rebeanFormat));
		INavigationService navigationService = (INavigationService) Core.getService(INavigationService.class);

		IReportEngineOutputSourceFactory sourceFactory = (IReportEngineOutputSourceFactory) Core
				.create(IReportEngineOutputSourceFactory.class);
		IReportEngineOutputSource outputSource = sourceFactory.createDocumentOutputSource();

		// PDF output is paginated by page and takes its DPI from the publishing properties. Every
		// other format uses listing mode.
		if (rebeanFormat.equals(ReportEngineOutputFormat.PDF))
		{
			properties.put("mode.selected", EnumLiteral.toStr(ReportEnginePaginationMode.PAGE));
			properties.put("output.dpi", publishingProperties.getProperty(PublishingProperties.MediaProperties.PDF_DPI));
		} 
		else
		{
			properties.put("mode.selected", EnumLiteral.toStr(ReportEnginePaginationMode.LISTING));
		}

		if (selectedReport == null)
		{
			outputSource = sourceFactory.createDocumentOutputSource();
		} 
		else
		{
			IReportNode reportNode = null;
			IReportMapService mapService = (IReportMapService) Core.getService(IReportMapService.class);
			List<IReportNode> reports = mapService.getReportMap(context, document);
			// Finds the report node whose id equals selectedReport, keeping the last match. It
			// navigates to page index 0 of that report before creating the report-only source.
			for (IReportNode rn : reports)
			{
				if (((String) rn.getID()).equals(selectedReport))
				{
					reportNode = rn;
				}
			}

			navigationService.navigateToReportPage(context, document, (String) reportNode.getID(), 0);
			outputSource = sourceFactory.createReportOutputSource(selectedReport);
		}

		String docName = tempFileName.replace(":", "_");
		// Colons in the title become underscores, and the thread id is added. For example,
		// "Q1:Sales" on thread 42 becomes "Q1_Sales_42_" plus createTempFile's unique part and the
		// extension from PublishingHelper.getExtension.
		File f = File.createTempFile(docName + "_" + Thread.currentThread().getId() + "_", "." + PublishingHelper.getExtension(ceFormat), new File(tempDir));
		TraceLog.M("local output file: " + f.getAbsolutePath());

		IReportEngineOutputService outputService = (IReportEngineOutputService) Core.getService(IReportEngineOutputService.class);
		IDocumentOutput output = outputService.getDocumentOutput(context, document, outputSource, properties, false);

		// The MHTML path streams the engine output through the HTML generator into a character
		// writer. DefaultUrlProvider leaves image names as they are.
		if (ceFormat == 3)
		{
			HtmlFormat format = HtmlFormat.MHTML;
			FileWriter writer = new FileWriter(f);
			IHtmlGeneratorParameters defaultParameters = (IHtmlGeneratorParameters) Core.create(IHtmlGeneratorParameters.class);
			IHtmlImageUrlProvider defaultProvider = new CommonBase.DefaultUrlProvider();
			IHtmlGenerationService htmlService = (IHtmlGenerationService) Core.getService(IHtmlGenerationService.class);
			InputStream in = output.getInputStream();
			try
			{
				htmlService.generateReportPage(context, document, in, writer, format, defaultProvider, defaultParameters);
				writer.flush();
			}
			finally
			{
				writer.close();
				in.close();
			}
		}
		else
		{
			OutputStream out = new FileOutputStream(f);
			InputStream in = output.getInputStream();
			try
			{
				copy(in, out);
				out.flush();
			}
			finally
			{
				out.close();
				in.close();
			}
		}
		return f;
	}
	
	/**
	 * Fills the static overload from the helper: user session, host temp dir, master document
	 * title as file name prefix, and publishing properties.
	 */
	protected File renderDocument(IDocumentInstance document, int ceFormat, String selectedReport) throws IOException, SDKException
	{
		return renderDocument(ph.getUserSessionHelper(), ph.getPSShost().getTempDir(), ph.getMasterDocument().getTitle(),	document, ceFormat,	selectedReport, ph.getProperties());
	}

	public void closeDocument(IDocumentInstance reDoc) {
		IDocumentInstanceManagementService serv = (IDocumentInstanceManagementService)Core.getService(IDocumentInstanceManagementService.class);
		serv.closeDocument(ph.getUserSessionHelper().getContext(), reDoc);
	}

	public static void setDocumentProperty(IContext context, IDocumentInstance reDoc, String propName, String value) {
		IDocumentInstanceService docInstanceService = ((IDocumentInstanceService) Core.getService(IDocumentInstanceService.class));
		// Reads all document properties, changes one and writes the whole set back, so the other
		// properties keep their values.
		Properties properties = docInstanceService.getDocumentProperties(context, reDoc);
		properties.put(propName,value);
		docInstanceService.setDocumentProperties(context, reDoc, properties);
	}

	public static void saveDocument(IContext context, IDocumentInstance reDoc) {
		// The property is set to "false" before the save, so the saved document carries
		// refreshonopen off.
		setDocumentProperty(context, reDoc, "refreshonopen", Boolean.FALSE.toString());
		IDocumentInstanceManagementService docInstanceMgrService = (IDocumentInstanceManagementService) Core.getService(IDocumentInstanceManagementService.class);
		docInstanceMgrService.saveDocument(context, reDoc);
	}

	protected void saveDocument(IDocumentInstance reDoc)
	{	
		saveDocument(ph.getUserSessionHelper().getContext(), reDoc);
	}

	/**
	 * Reads the object through the server session and assumes the query returns at least one row.
	 * Each file is downloaded to tempDir concatenated directly with the file name, and only
	 * successful downloads are listed.
	 */
	protected ArrayList<String> getFiles(int objectID) throws SDKException
	{

    String tempDir = ph.getPSShost().getTempDir();
		TraceLog.XS("temp directory", tempDir);
		IInfoStore infoStore = ph.getServerSessionHelper().getInfoStore();
		TraceLog.XS("querying object id: " + objectID);
		IInfoObjects infoObjects = infoStore.query("select static from ci_infoobjects where si_id=" + objectID);
		IInfoObject infoObject = (IInfoObject) infoObjects.get(0);
		ArrayList<String> inputFiles = new ArrayList<String>();
		
		IFiles files = infoObject.getFiles();
		for(int i = 0; i < files.size(); i++)
		{
			IRemoteFile file = (IRemoteFile)files.get(i);
			if (file.download(tempDir + file.getName()))
			{
				TraceLog.XS("get file ", file.getName());
				inputFiles.add(tempDir + file.getName());
			}
		}
		// Commits the queried objects before returning the local paths.
		infoStore.commit(infoObjects);
		return inputFiles;
	}

	
	/**
	 * The target is the current job's object, taken from the host rather than passed in. The
	 * output directory is initialised before the object is queried.
	 */
	protected void putFiles(ArrayList<String> files) throws SDKException
	{
		String objectID = ph.getPSShost().getObjectID();
		ph.getPSShost().initOutputDir();
		IInfoStore infoStore = ph.getServerSessionHelper().getInfoStore();
		TraceLog.XS("querying object id: " + objectID);
		IInfoObjects infoObjects = infoStore.query("select static from ci_infoobjects where si_id=" + objectID);
		IInfoObject infoObject = (IInfoObject) infoObjects.get(0);
		
		IFiles infoFiles = infoObject.getFiles();
		for (int i=0; i < files.size(); i++)
		{
			TraceLog.XS("put file", files.get(i));
			// Each local path is attached with false as the second argument. Nothing is stored
			// until the commit below.
			infoFiles.addFile(files.get(i), false);
		}
		
    	infoStore.commit(infoObjects);
	}

	/**
	 * Copies until read returns -1, writing only the bytes read each time. Neither stream is
	 * closed here, because the callers close both.
	 */
	private static void copy(InputStream in, OutputStream out)
            throws IOException {
        int read = 0;
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

	/**
	 * CSV options come from the job's format info unless it is a publication job, in which case
	 * qualifier, delimiter and charset stay null and separate files stay off. The defaults are
	 * qualifier ', delimiter ;, charset UTF-8, and "Tab" (any case) becomes a tab character.
	 */
	protected ArrayList<File> renderDataProviders(IDocumentInstance reDoc, int ceFormat) throws IOException, SDKException 
	{	
		String eol = "\r\n";
		String textQualifier = null;
		String columnDelimiter = null;
		String charset = null;
		boolean isSepCsvPerDp = false;
		IContext context = ph.getUserSessionHelper().getContext();
		
		ArrayList<File> fileList  = new ArrayList<File>();
				
		IInfoObject instance = ph.getMasterDocument();
		if (!((IPublicationInfo)instance).isPublicationJob())
		{
			IProperties properties = instance.getProcessingInfo().properties().getProperties(PropertyIDs.SI_FORMAT_INFO);

			textQualifier = (String) properties.getProperty(PropertyIDs.SI_TEXT_QUALIFIER).getValue();
			if (textQualifier == null)
				textQualifier = "'";

			columnDelimiter = (String) properties.getProperty(PropertyIDs.SI_COLUMN_DELIMITER).getValue();
			if (columnDelimiter == null)
				columnDelimiter = ";";
			if (columnDelimiter.equalsIgnoreCase("Tab"))
				columnDelimiter = "\t";

			charset = (String) properties.getProperty(PropertyIDs.SI_CHARACTER_SET).getValue();
				if (charset == null)
					charset = "UTF-8";
				isSepCsvPerDp = properties.getBoolean(PropertyIDs.SI_IS_SEP_CSV_PERDP);
		}

		IDocumentInstanceService docInstanceSrv = (IDocumentInstanceService) Core.getService(IDocumentInstanceService.class);
		Workspace workspace = docInstanceSrv.getWorkspace(context, reDoc);
		WorkspaceService workSpaceService = (WorkspaceService) Core.getService(WorkspaceContextualService.class, context);
		List<DataProvider> dataProviders = workSpaceService.getDataProviders(workspace);

		
		ResultSetService resultSetService = (ResultSetService) Core.getService(ResultSetContextualService.class, context);
		int count = dataProviders.size();
		int index = 0;
		String docName = ph.getMasterDocument().getTitle();
		String tempDir = ph.getPSShost().getTempDir();

		
        // The first file always holds the whole workspace result. The writer encodes in UTF-8
        // while the charset value is passed to the result service.
        File fTotal = File.createTempFile(docName + "_", ".csv", new File(tempDir));
		TraceLog.M("local output file", fTotal);
		OutputStreamWriter csvWriter =  new OutputStreamWriter(new FileOutputStream(fTotal), "UTF-8");
		TraceLog.M("dumping finalCSV: " + fTotal.getAbsolutePath());
		try {
			resultSetService.getResultsAsCSV(workspace, columnDelimiter, textQualifier, eol, charset, csvWriter);
		} catch(IOException io) {
			TraceLog.M("Runtime exception has been caught");
			throw io;
		} catch(RuntimeException rex) {
			TraceLog.M("Runtime exception has been caught");
			throw rex;
		}
		finally {
			csvWriter.flush();
			csvWriter.close();
		}
		fileList.add(fTotal);
		// Per-provider files are added only when there is more than one provider and the option is
		// set. For example, three providers give four files: the combined one first, then one per
		// provider in list order.
		while (count > 1 && isSepCsvPerDp)
		{
			if (index >= count)
				break;
			DataProvider singleDataProvider = dataProviders.get(index);
			String dpName = singleDataProvider.getName();
	        File f = File.createTempFile(docName + "_"  + dpName + "_", ".csv", new File(tempDir));
      		OutputStreamWriter dpWriter = new OutputStreamWriter(new FileOutputStream(f),"UTF-8");
      		TraceLog.M("dumping CSV view: "+ f.getAbsolutePath());
    		try {
      			resultSetService.getResultsAsCSV(singleDataProvider, -1 , columnDelimiter, textQualifier,eol, charset, dpWriter);
    		} catch(IOException io) {
    			TraceLog.M("IOException caught");
    			throw io;
    		}
		    finally {
				dpWriter.flush();
				dpWriter.close();
			}
			fileList.add(f);
			index ++;
		}
		TraceLog.M("Leaving  renderDataProviders");
		return fileList;
	}

	/**
	 * Chooses how to rename outputs from the destination id: disk and FTP edit their file lists,
	 * and email rewrites attachment names. The options are submitted at the end for every
	 * destination, including ones not handled here.
	 */
	protected void updateDestinationScheduleOptions(ArrayList<File> fileList) throws SDKException
	{
		TraceLog.M("updateDestinationScheduleOptions for CSV");
		String progID = ph.getPSShost().getDestinationName();
		IDestinationScheduleOptions options = ph.getPSShost().getDestinationScheduleOptions();
		if ("CrystalEnterprise.DiskUnmanaged".equalsIgnoreCase(progID))
		{
			IDiskUnmanagedOptions diskUnmanagedOptions = (IDiskUnmanagedOptions)options;
			List outputFiles = diskUnmanagedOptions.getDestinationFiles();
			updateDestinationOutputFiles(fileList, outputFiles);
		} else if ("CrystalEnterprise.Ftp".equalsIgnoreCase(progID))
		{
			IFTPOptions ftpOptions = (IFTPOptions)options;
			List outputFiles = ftpOptions.getDestinationFiles();
			updateDestinationOutputFiles(fileList, outputFiles);
		} else if ( "CrystalEnterprise.Smtp".equalsIgnoreCase(progID))
		{
			ISMTPOptions smtpOptions = (ISMTPOptions)options;
			IAttachments attachments = null;
			String fileName = null;
			String ext = null;
			// Attachment names change only when attachments are enabled. The first existing
			// attachment name is split at its last dot into a base and an extension.
			if (smtpOptions.isAttachmentsEnabled())
			{
				attachments = smtpOptions.getAttachments();
				if(attachments.size() > 0)
				{
 					fileName = ((IAttachment) attachments.get(0)).getEmbedName();
				}
				if(fileName != null && !fileName.equals("") && fileName.lastIndexOf('.') != -1)
				{
					ext = fileName.substring(fileName.lastIndexOf('.'), fileName.length());
					fileName = fileName.substring(0, fileName.lastIndexOf('.'));
				}
				
			    // All existing attachments are replaced with one per file. For example, with
			    // "report.csv" and three files the names are report.csv, report1.csv and
			    // report2.csv. With no usable name, the temp file names are used.
			    attachments.clear();
				for(int fileIndex=0; fileIndex<fileList.size(); fileIndex++)
				{
					if (fileName == null || fileName.equals(""))
					{
						attachments.add("text/plain", fileList.get(fileIndex).getName());
						continue;
					}
					String finalReport = fileName;
					if(fileIndex > 0)
						finalReport =  fileName + fileIndex;
					
					if(ext != null)
						finalReport = finalReport + ext;
					
					attachments.add("text/plain", finalReport);
				}
			}
		}
		ph.getPSShost().submitDestinationScheduleOptions();
		TraceLog.M("Leaving updateDestinationScheduleOptions for CSV");
	}

	private void updateDestinationOutputFiles( ArrayList<File> fileList,  List outputFiles) throws SDKException
	{
		TraceLog.M("updateDestinationOutputFiles for CSV");
		String destinationPath = null;
		String directory = null;
		String reportName = null;
		String ext = null;

		// The first configured destination path decides the naming; with none, the destination
		// keeps its own. A path ending in '/' (or '\\') is a directory, and the temp file names are
		// used. Otherwise the path is split at its last '/' into a directory and a base name. For
		// example, "/out/sales.csv" with three files gives sales.csv, sales1.csv and sales2.csv
		// under "/out", joined with File.separator.
		if (outputFiles.size() > 0)
		{
			destinationPath = outputFiles.get(0).toString().replace('\\', '/');
		}
		if (destinationPath == null)
			return;
		// A trailing slash marks a directory, and reportName then stays null so each temp file
		// keeps its own name.
		if (destinationPath.charAt(destinationPath.length() -1) == '/')
		{
			directory = destinationPath;
		} else 
		{
			directory = destinationPath.substring(0, destinationPath.lastIndexOf('/'));
			reportName = destinationPath.substring(destinationPath.lastIndexOf('/') + 1, destinationPath.length());
			if (reportName != null && reportName.lastIndexOf('.') != -1)
			{
				ext = reportName.substring(reportName.lastIndexOf('.') , reportName.length());
				reportName = reportName.substring(0, reportName.lastIndexOf('.'));
			}
		}
		// The configured list is replaced by exactly one entry per produced file, in fileList
		// order.
		outputFiles.clear();
		for (int fileIndex=0; fileIndex<fileList.size(); fileIndex++)
		{
			if(reportName != null)
			{
				String finalReport = reportName;
				if(fileIndex > 0)
					finalReport =  reportName + fileIndex;
				if(ext != null)
					finalReport = finalReport + ext;
				
				outputFiles.add(directory + File.separator + finalReport);
				continue;
			}
			outputFiles.add(directory + File.separator + fileList.get(fileIndex).getName());
		}
		TraceLog.M("Leaving updateDestinationOutputFiles for CSV");
	}
	/**
	 * Image URL provider for MHTML generation that returns each image name unchanged.
	 */
	public static class DefaultUrlProvider implements IHtmlImageUrlProvider
    {
        public String getImageUrl(IContext context, IDocumentInstance document, String imageName)
        {
            return imageName;
        }
    }	

	/**
	 * Sets the MIME type on content objects only: format 1 gives the spreadsheet type, 2 gives
	 * PDF, 3 gives Multipart/related. Formats 4 to 7 and any other value leave the type unchanged.
	 */
	public static void setInfoObjectMimeType(IInfoObject infoObject, int format)throws SDKException
	{
		if (!(infoObject instanceof IContent))
			return;
		IContent contentInstance = (IContent) infoObject;
		
		switch (format)
		{
		case 1:
			contentInstance.setMimeType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			break;
		case 2:
			contentInstance.setMimeType("application/pdf");
			break;
		case 3:
			contentInstance.setMimeType("Multipart/related");
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		}
	}

	protected void setMimeType(IInfoObject infoObject, int format)throws SDKException
	{
		setInfoObjectMimeType(infoObject, format);
	}
	
	/**
	 * For a normal job, the preferred viewing locale from processing info is used, falling back to
	 * SI_LOCALE. For a publication job, the artifact parent is queried and its preferred viewing
	 * locale is used. An SDKException or a missing value yields null.
	 */
	private Locale getInstanceLocale() {
		IInfoObject instance = ph.getMasterDocument();
		IProperty siLocale = null;
		try {
			if (!((IPublicationInfo)instance).isPublicationJob())		
			{
				IProcessingInfo processingInfo = ph.getMasterDocument().getProcessingInfo();
				siLocale = (IProperty) processingInfo.properties().get(PropertyIDs.idToName(PropertyIDs.SI_PREFERRED_VIEWING_LOCALE));
				if (siLocale == null) 
					siLocale = (IProperty) processingInfo.properties().get(PropertyIDs.idToName(PropertyIDs.SI_LOCALE));
			}else
			{
				Object artifactParentId = instance.properties().get(PropertyIDs.idToName(PropertyIDs.SI_ARTIFACT_PARENT_ID));
				StringBuffer query = new StringBuffer();
				query.append("select static from ci_infoobjects where SI_ID='");
				query.append(artifactParentId);
				query.append("'");
				IInfoObjects objs = ph.getUserSessionHelper().getInfoStore().query(query.toString());
		
				if(objs.isEmpty() == true)
				{
					TraceLog.Error("user " + ph.getUserName() + " can't get object of id " + artifactParentId + " with query: " + query.toString());
				}
				else
				{
					IInfoObject artifactParent = (IInfoObject) objs.get(0);	
					siLocale = (IProperty) artifactParent.getProcessingInfo().properties().get(PropertyIDs.idToName(PropertyIDs.SI_PREFERRED_VIEWING_LOCALE));
				}
			}
		} catch (SDKException ex ) {
			TraceLog.XL("Unable to retrieve Locale SI_PREFERRED_VIEWING_LOCALE: " +ex);
		}
		Locale locale = null;
		if (siLocale != null ) {
			// "fr_FR" becomes Locale("fr","FR") and "de" becomes Locale("de"). Parts after the
			// second underscore are ignored.
			if (siLocale.toString().contains("_")) {
				String[] parts = siLocale.toString().split("_");
				locale = new Locale(parts[0],parts[1]);
			} else {
				locale = new Locale(siLocale.toString());
			}
		}
		return locale;
	}
	
	/**
	 * Stores the instance's update time as whole seconds into the UPDATE_TS document property,
	 * adjusted by the local zone and DST offset. Any failure is traced and swallowed, so the
	 * caller continues.
	 */
	protected void updateInstanceTimestamp(IInfoObject ceDoc) {
        try
        {
			TraceLog.M("update modification time in WebI doc properties.");
            IWebi  instance   = (IWebi)ph.getUserSessionHelper().queryIInfoObjects(ceDoc.getID(),"SI_ID,SI_UPDATE_TS,SI_WEBI_DOC_PROPERTIES").get(0);
            IWebiDocProperties docProps = instance.getDocumentProperties();
            Long updateTs = instance.getUpdateTimeStamp().getTime() / 1000;
            Calendar localCal = Calendar.getInstance(); 
            // Offsets come from the current moment's Calendar and are converted from milliseconds.
            // For example, 1000000000 s with a +3600000 ms zone and no DST gives 999996400.
            updateTs = updateTs - (localCal.get(Calendar.ZONE_OFFSET) + localCal.get(Calendar.DST_OFFSET))/1000l;
            docProps.add("UPDATE_TS").setValue(Long.toString(updateTs));
            instance.save();
        }
        catch(Exception e)
        {
            TraceLog.M("failed to update document properties for timestamp", e);
        }
	}

	
	
	
	
}
