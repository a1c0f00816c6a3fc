// Stand-in for the foundation library's trace log provider; only its class name is used.
package com.torvevia.foundation.logging.tracelog;

public class TraceLogProvider
{
}
