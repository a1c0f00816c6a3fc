// Stand-in for the report SDK's separated values export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class CharacterSeparatedValuesExportFormatOptions extends FormatOptions implements ICharacterSeparatedValuesExportFormatOptions
{
}
