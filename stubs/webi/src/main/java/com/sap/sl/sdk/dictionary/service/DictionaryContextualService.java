// Stand-in for the semantic layer's dictionary service bound to a context.
package com.sap.sl.sdk.dictionary.service;

import com.sap.sl.dictionary.service.DictionaryService;

public interface DictionaryContextualService extends DictionaryService
{
}
