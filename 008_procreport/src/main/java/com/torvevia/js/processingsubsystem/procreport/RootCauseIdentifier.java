/*
 * Declares fixed string identifiers, each equal to its own field name (PROCREPORTJ0001 holds
 * "PROCREPORTJ0001"), for code in the same package to refer to by constant. The class holds no
 * state and no methods, so nothing depends on call order. Because every field is a static final
 * String set from a literal, Java treats each one as a compile-time constant: the compiler inlines
 * its value into every class that reads it, and it can serve as a switch case label.
 */
package com.torvevia.js.processingsubsystem.procreport;

/**
 * Package-private with an implicit package-private constructor, so only classes in this package
 * can reference the constants.
 */
class RootCauseIdentifier
{
	/**
	 * Field name and value are kept identical; renaming one without the other makes the identifier
	 * emitted at runtime differ from the name used in source.
	 */
	static final String PROCREPORTJ0001 = "PROCREPORTJ0001";

	static final String PROCREPORTJ0002 = "PROCREPORTJ0002";

	static final String PROCREPORTJ0003 = "PROCREPORTJ0003";

	static final String PROCREPORTJ0004 = "PROCREPORTJ0004";

	static final String PROCREPORTJ0005 = "PROCREPORTJ0005";

	static final String PROCREPORTJ0006 = "PROCREPORTJ0006";

	static final String PROCREPORTJ0007 = "PROCREPORTJ0007";

	static final String PROCREPORTJ0008 = "PROCREPORTJ0008";

	static final String PROCREPORTJ0009 = "PROCREPORTJ0009";

	static final String PROCREPORTJ0010 = "PROCREPORTJ0010";

	static final String PROCREPORTJ0011 = "PROCREPORTJ0011";

	static final String PROCREPORTJ0012 = "PROCREPORTJ0012";

	static final String PROCREPORTJ0013 = "PROCREPORTJ0013";

	static final String PROCREPORTJ0014 = "PROCREPORTJ0014";

	static final String PROCREPORTJ0015 = "PROCREPORTJ0015";

	static final String PROCREPORTJ0016 = "PROCREPORTJ0016";

	static final String PROCREPORTJ0017 = "PROCREPORTJ0017";

	static final String PROCREPORTJ0018 = "PROCREPORTJ0018";

	static final String PROCREPORTJ0019 = "PROCREPORTJ0019";

	static final String PROCREPORTJ0020 = "PROCREPORTJ0020";

	static final String PROCREPORTJ0021 = "PROCREPORTJ0021";

	static final String PROCREPORTJ0022 = "PROCREPORTJ0022";

	static final String PROCREPORTJ0023 = "PROCREPORTJ0023";

	static final String PROCREPORTJ0024 = "PROCREPORTJ0024";

	static final String PROCREPORTJ0025 = "PROCREPORTJ0025";

	static final String PROCREPORTJ0026 = "PROCREPORTJ0026";

	static final String PROCREPORTJ0027 = "PROCREPORTJ0027";

	static final String PROCREPORTJ0028 = "PROCREPORTJ0028";

	static final String PROCREPORTJ0029 = "PROCREPORTJ0029";

	static final String PROCREPORTJ0030 = "PROCREPORTJ0030";

	static final String PROCREPORTJ0031 = "PROCREPORTJ0031";

	static final String PROCREPORTJ0032 = "PROCREPORTJ0032";

	static final String PROCREPORTJ0033 = "PROCREPORTJ0033";

	static final String PROCREPORTJ0034 = "PROCREPORTJ0034";

	static final String PROCREPORTJ0035 = "PROCREPORTJ0035";

	static final String PROCREPORTJ0036 = "PROCREPORTJ0036";

	static final String PROCREPORTJ0037 = "PROCREPORTJ0037";

	static final String PROCREPORTJ0038 = "PROCREPORTJ0038";

	static final String PROCREPORTJ0039 = "PROCREPORTJ0039";

	static final String PROCREPORTJ0040 = "PROCREPORTJ0040";

	static final String PROCREPORTJ0041 = "PROCREPORTJ0041";

	static final String PROCREPORTJ0042 = "PROCREPORTJ0042";

	static final String PROCREPORTJ0043 = "PROCREPORTJ0043";

	static final String PROCREPORTJ0044 = "PROCREPORTJ0044";

	static final String PROCREPORTJ0045 = "PROCREPORTJ0045";

	static final String PROCREPORTJ0046 = "PROCREPORTJ0046";

	static final String PROCREPORTJ0047 = "PROCREPORTJ0047";

	static final String PROCREPORTJ0048 = "PROCREPORTJ0048";

	static final String PROCREPORTJ0049 = "PROCREPORTJ0049";

	/**
	 * The numbering is not contiguous: after 0050 the next constant is 0052. Code that builds an
	 * identifier from a number cannot assume every number in the range exists.
	 */
	static final String PROCREPORTJ0050 = "PROCREPORTJ0050";

	static final String PROCREPORTJ0052 = "PROCREPORTJ0052";

	static final String PROCREPORTJ0053 = "PROCREPORTJ0053";

	static final String PROCREPORTJ0054 = "PROCREPORTJ0054";

	static final String PROCREPORTJ0055 = "PROCREPORTJ0055";

	static final String PROCREPORTJ0056 = "PROCREPORTJ0056";

	static final String PROCREPORTJ0057 = "PROCREPORTJ0057";

	static final String PROCREPORTJ0058 = "PROCREPORTJ0058";

	static final String PROCREPORTJ0059 = "PROCREPORTJ0059";

	static final String PROCREPORTJ0060 = "PROCREPORTJ0060";

	static final String PROCREPORTJ0061 = "PROCREPORTJ0061";

	static final String PROCREPORTJ0062 = "PROCREPORTJ0062";

	static final String PROCREPORTJ0063 = "PROCREPORTJ0063";

	static final String PROCREPORTJ0064 = "PROCREPORTJ0064";

	static final String PROCREPORTJ0065 = "PROCREPORTJ0065";

	static final String PROCREPORTJ0066 = "PROCREPORTJ0066";

	static final String PROCREPORTJ0067 = "PROCREPORTJ0067";

	static final String PROCREPORTJ0068 = "PROCREPORTJ0068";

	static final String PROCREPORTJ0069 = "PROCREPORTJ0069";

	static final String PROCREPORTJ0070 = "PROCREPORTJ0070";

	static final String PROCREPORTJ0071 = "PROCREPORTJ0071";

	static final String PROCREPORTJ0072 = "PROCREPORTJ0072";

	static final String PROCREPORTJ0073 = "PROCREPORTJ0073";

	static final String PROCREPORTJ0074 = "PROCREPORTJ0074";

	static final String PROCREPORTJ0075 = "PROCREPORTJ0075";

	static final String PROCREPORTJ0076 = "PROCREPORTJ0076";

	static final String PROCREPORTJ0077 = "PROCREPORTJ0077";

	static final String PROCREPORTJ0078 = "PROCREPORTJ0078";

	static final String PROCREPORTJ0079 = "PROCREPORTJ0079";

	static final String PROCREPORTJ0080 = "PROCREPORTJ0080";

	static final String PROCREPORTJ0081 = "PROCREPORTJ0081";

	static final String PROCREPORTJ0082 = "PROCREPORTJ0082";

	static final String PROCREPORTJ0083 = "PROCREPORTJ0083";

	static final String PROCREPORTJ0084 = "PROCREPORTJ0084";

	static final String PROCREPORTJ0085 = "PROCREPORTJ0085";

	static final String PROCREPORTJ0086 = "PROCREPORTJ0086";

	static final String PROCREPORTJ0087 = "PROCREPORTJ0087";

	static final String PROCREPORTJ0088 = "PROCREPORTJ0088";

	static final String PROCREPORTJ0089 = "PROCREPORTJ0089";

	static final String PROCREPORTJ0090 = "PROCREPORTJ0090";

	static final String PROCREPORTJ0091 = "PROCREPORTJ0091";

	static final String PROCREPORTJ0092 = "PROCREPORTJ0092";

	static final String PROCREPORTJ0093 = "PROCREPORTJ0093";

	static final String PROCREPORTJ0094 = "PROCREPORTJ0094";

	static final String PROCREPORTJ0095 = "PROCREPORTJ0095";

	static final String PROCREPORTJ0096 = "PROCREPORTJ0096";

	static final String PROCREPORTJ0097 = "PROCREPORTJ0097";

	static final String PROCREPORTJ0098 = "PROCREPORTJ0098";

	static final String PROCREPORTJ0099 = "PROCREPORTJ0099";

	static final String PROCREPORTJ0100 = "PROCREPORTJ0100";

	static final String PROCREPORTJ0101 = "PROCREPORTJ0101";

	static final String PROCREPORTJ0102 = "PROCREPORTJ0102";

	static final String PROCREPORTJ0103 = "PROCREPORTJ0103";

	static final String PROCREPORTJ0104 = "PROCREPORTJ0104";

	static final String PROCREPORTJ0105 = "PROCREPORTJ0105";

	static final String PROCREPORTJ0106 = "PROCREPORTJ0106";

	static final String PROCREPORTJ0107 = "PROCREPORTJ0107";

	static final String PROCREPORTJ0108 = "PROCREPORTJ0108";

	static final String PROCREPORTJ0109 = "PROCREPORTJ0109";

	static final String PROCREPORTJ0110 = "PROCREPORTJ0110";

	static final String PROCREPORTJ0111 = "PROCREPORTJ0111";

	static final String PROCREPORTJ0112 = "PROCREPORTJ0112";

	/**
	 * After 0113 the next constant is 0116.
	 */
	static final String PROCREPORTJ0113 = "PROCREPORTJ0113";

	static final String PROCREPORTJ0116 = "PROCREPORTJ0116";

	static final String PROCREPORTJ0117 = "PROCREPORTJ0117";

	static final String PROCREPORTJ0118 = "PROCREPORTJ0118";

	static final String PROCREPORTJ0119 = "PROCREPORTJ0119";

	static final String PROCREPORTJ0120 = "PROCREPORTJ0120";

	static final String PROCREPORTJ0121 = "PROCREPORTJ0121";

	static final String PROCREPORTJ0122 = "PROCREPORTJ0122";

	static final String PROCREPORTJ0123 = "PROCREPORTJ0123";

	static final String PROCREPORTJ0124 = "PROCREPORTJ0124";

	static final String PROCREPORTJ0125 = "PROCREPORTJ0125";

	static final String PROCREPORTJ0126 = "PROCREPORTJ0126";

	/**
	 * After 0127 the numbering resumes at 0500.
	 */
	static final String PROCREPORTJ0127 = "PROCREPORTJ0127";

	/**
	 * Constants 0500 through 0511 form a second run separate from the 0001 to 0127 run.
	 */
	static final String PROCREPORTJ0500 = "PROCREPORTJ0500";

	static final String PROCREPORTJ0501 = "PROCREPORTJ0501";

	static final String PROCREPORTJ0502 = "PROCREPORTJ0502";

	static final String PROCREPORTJ0503 = "PROCREPORTJ0503";

	static final String PROCREPORTJ0504 = "PROCREPORTJ0504";

	static final String PROCREPORTJ0505 = "PROCREPORTJ0505";

	static final String PROCREPORTJ0506 = "PROCREPORTJ0506";

	static final String PROCREPORTJ0507 = "PROCREPORTJ0507";

	static final String PROCREPORTJ0508 = "PROCREPORTJ0508";

	static final String PROCREPORTJ0509 = "PROCREPORTJ0509";

	static final String PROCREPORTJ0510 = "PROCREPORTJ0510";

	/**
	 * Changing a value here only reaches other classes once they are recompiled, because each one
	 * holds its own inlined copy of the literal.
	 */
	static final String PROCREPORTJ0511 = "PROCREPORTJ0511";
}
