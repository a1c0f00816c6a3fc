package com.torvevia.js.child;

// Constants used for auditing
class AuditEvents
{
	// Defines the ID of the Success event
	static int eJS_JobSuccessful		= 0x50001;

	// Defines the ID of the Failure event
	static int eJS_JobFailed			= 0x50002;

	// Defines the ID of the fail-but-retry event
	static int eJS_FailButRetry			= 0x50003;

	// Defines the ID of the successful delivery event
	static int eDestination_DeliverySuccessful	= 0x50007;

	// Defines the ID of the failed delivery event
	static int eDestination_DeliveryFailed		= 0x50008;
}
