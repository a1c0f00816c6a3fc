// Stand-in for the semantic layer's dictionary service.
package com.sap.sl.dictionary.service;

import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.workspace.Workspace;

public interface DictionaryService
{
    Dictionary getDictionary(Workspace workspace);
}
