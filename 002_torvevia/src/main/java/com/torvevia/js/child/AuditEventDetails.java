package com.torvevia.js.child;

// Constants used for auditing.
class AuditEventDetails
{
	// Defines the ID of the 'Object Name' detail.
	static int eObjObjectName		= 3;

	// Defines the ID of the 'Error Message' detail.
	static int eErrorMessage		= 76;
}
