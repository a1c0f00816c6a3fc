// Stand-in for the SDK's property id constants: each id is IDHelper.nameToID of its own name, so
// idToName gives the name back and packed text (which carries names) agrees across processes.
package com.crystaldecisions.sdk.properties.internal;

import com.crystaldecisions.celib.properties.IDHelper;

public class PropertyIDs
{
    public static final Integer SI_APS_NAME = IDHelper.nameToID("SI_APS_NAME");
    public static final Integer SI_BUNCH = IDHelper.nameToID("SI_BUNCH");
    public static final Integer SI_CONFIGURED_CONTAINERS = IDHelper.nameToID("SI_CONFIGURED_CONTAINERS");
    public static final Integer SI_CUID = IDHelper.nameToID("SI_CUID");
    public static final Integer SI_DEST_SCHEDULEOPTIONS = IDHelper.nameToID("SI_DEST_SCHEDULEOPTIONS");
    public static final Integer SI_DETAIL_ID = IDHelper.nameToID("SI_DETAIL_ID");
    public static final Integer SI_ENCRYPT = IDHelper.nameToID("SI_ENCRYPT");
    public static final Integer SI_FILE = IDHelper.nameToID("SI_FILE");
    public static final Integer SI_HOSTED_SERVICES = IDHelper.nameToID("SI_HOSTED_SERVICES");
    public static final Integer SI_ID = IDHelper.nameToID("SI_ID");
    public static final Integer SI_FILE_REPOSITORY = IDHelper.nameToID("SI_FILE_REPOSITORY");
    public static final Integer SI_KIND = IDHelper.nameToID("SI_KIND");
    public static final Integer SI_PARENTID = IDHelper.nameToID("SI_PARENTID");
    public static final Integer SI_INPUT_FILES = IDHelper.nameToID("SI_INPUT_FILES");
    public static final Integer SI_LOCALE = IDHelper.nameToID("SI_LOCALE");
    public static final Integer SI_NAME = IDHelper.nameToID("SI_NAME");
    public static final Integer SI_OUTPUT_FILES = IDHelper.nameToID("SI_OUTPUT_FILES");
    public static final Integer SI_PROCESSING_CONFIG = IDHelper.nameToID("SI_PROCESSING_CONFIG");
    public static final Integer SI_PROGID = IDHelper.nameToID("SI_PROGID");
    public static final Integer SI_PSS_SERVICE = IDHelper.nameToID("SI_PSS_SERVICE");
    public static final Integer SI_PSS_SERVICE_ID = IDHelper.nameToID("SI_PSS_SERVICE_ID");
    public static final Integer SI_RESOURCE_ID = IDHelper.nameToID("SI_RESOURCE_ID");
    public static final Integer SI_SERVER_IOR = IDHelper.nameToID("SI_SERVER_IOR");
    public static final Integer SI_SUBST_STRINGS = IDHelper.nameToID("SI_SUBST_STRINGS");
    public static final Integer SI_TEMPLATE_CUID = IDHelper.nameToID("SI_TEMPLATE_CUID");
    public static final Integer SI_TOTAL = IDHelper.nameToID("SI_TOTAL");
    public static final Integer SI_USER_CUID = IDHelper.nameToID("SI_USER_CUID");
    public static final Integer SI_VALUE = IDHelper.nameToID("SI_VALUE");
    public static final Integer SI_AVAIL = IDHelper.nameToID("SI_AVAIL");
    public static final Integer SI_CHILDREN = IDHelper.nameToID("SI_CHILDREN");
    public static final Integer SI_OBTYPE = IDHelper.nameToID("SI_OBTYPE");
    public static final Integer SI_ARGS = IDHelper.nameToID("SI_ARGS");
    public static final Integer SI_NUM_FILES = IDHelper.nameToID("SI_NUM_FILES");
    public static final Integer SI_STATUSINFO = IDHelper.nameToID("SI_STATUSINFO");
    public static final Integer SI_SCHEDULEINFO = IDHelper.nameToID("SI_SCHEDULEINFO");
    public static final Integer SI_SCHEDULE_STATUS = IDHelper.nameToID("SI_SCHEDULE_STATUS");
    public static final Integer SI_ARTIFACT_PARENT_ID = IDHelper.nameToID("SI_ARTIFACT_PARENT_ID");
    public static final Integer SI_CHARACTER_SET = IDHelper.nameToID("SI_CHARACTER_SET");
    public static final Integer SI_CHILD_INSTANCE = IDHelper.nameToID("SI_CHILD_INSTANCE");
    public static final Integer SI_COLUMN_DELIMITER = IDHelper.nameToID("SI_COLUMN_DELIMITER");
    public static final Integer SI_DESCRIPTION = IDHelper.nameToID("SI_DESCRIPTION");
    public static final Integer SI_DISABLED = IDHelper.nameToID("SI_DISABLED");
    public static final Integer SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS = IDHelper.nameToID("SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS");
    public static final Integer SI_FILES = IDHelper.nameToID("SI_FILES");
    public static final Integer SI_FORMAT_INFO = IDHelper.nameToID("SI_FORMAT_INFO");
    public static final Integer SI_INSTANCE = IDHelper.nameToID("SI_INSTANCE");
    public static final Integer SI_INSTANCE_OBJECT = IDHelper.nameToID("SI_INSTANCE_OBJECT");
    public static final Integer SI_IS_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB = IDHelper.nameToID("SI_IS_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB");
    public static final Integer SI_IS_PUBLICATION_JOB = IDHelper.nameToID("SI_IS_PUBLICATION_JOB");
    public static final Integer SI_IS_SEP_CSV_PERDP = IDHelper.nameToID("SI_IS_SEP_CSV_PERDP");
    public static final Integer SI_KEYWORD = IDHelper.nameToID("SI_KEYWORD");
    public static final Integer SI_LAST_SUCCESSFUL_INSTANCE_ID = IDHelper.nameToID("SI_LAST_SUCCESSFUL_INSTANCE_ID");
    public static final Integer SI_MULTIPASSBURSTING = IDHelper.nameToID("SI_MULTIPASSBURSTING");
    public static final Integer SI_OUTCOME = IDHelper.nameToID("SI_OUTCOME");
    public static final Integer SI_PREFERRED_VIEWING_LOCALE = IDHelper.nameToID("SI_PREFERRED_VIEWING_LOCALE");
    public static final Integer SI_PROCESSINFO = IDHelper.nameToID("SI_PROCESSINFO");
    public static final Integer SI_PROFILE_PRINCIPALS = IDHelper.nameToID("SI_PROFILE_PRINCIPALS");
    public static final Integer SI_PROFILE_PUBLICATIONS = IDHelper.nameToID("SI_PROFILE_PUBLICATIONS");
    public static final Integer SI_PROFILE_TARGETS = IDHelper.nameToID("SI_PROFILE_TARGETS");
    public static final Integer SI_PUBLICATION_DOCUMENTPROFILE_TARGETS = IDHelper.nameToID("SI_PUBLICATION_DOCUMENTPROFILE_TARGETS");
    public static final Integer SI_SERVER_IS_ALIVE = IDHelper.nameToID("SI_SERVER_IS_ALIVE");
    public static final Integer SI_SERVER_NAME = IDHelper.nameToID("SI_SERVER_NAME");
    public static final Integer SI_SOURCE_DOC_ID = IDHelper.nameToID("SI_SOURCE_DOC_ID");
    public static final Integer SI_TEXT_QUALIFIER = IDHelper.nameToID("SI_TEXT_QUALIFIER");
    public static final Integer SI_USESAVEDDATA = IDHelper.nameToID("SI_USESAVEDDATA");
    public static final Integer SI_PATH = IDHelper.nameToID("SI_PATH");
    public static final Integer SI_MACHINE_USED = IDHelper.nameToID("SI_MACHINE_USED");

    public static final Integer SI_SUBMITTERID = IDHelper.nameToID("SI_SUBMITTERID");
    public static final Integer SI_VIEWER_URL = IDHelper.nameToID("SI_VIEWER_URL");

    public static Integer define(String name)
    {
        return IDHelper.nameToID(name);
    }

    public static String idToName(Integer id)
    {
        return IDHelper.idToName(id);
    }
}
