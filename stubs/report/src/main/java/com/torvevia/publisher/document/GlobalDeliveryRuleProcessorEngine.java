// Stand-in for the publisher's engine that runs a global delivery rule processor. Publication jobs
// cannot run yet with these stand-ins: run fails.
package com.torvevia.publisher.document;

public class GlobalDeliveryRuleProcessorEngine
{
    public boolean run(IProcessorEngineContext context, AbstractGlobalDeliveryRuleProcessor processor)
    {
        throw new UnsupportedOperationException("Global delivery rule jobs are not supported yet.");
    }
}
