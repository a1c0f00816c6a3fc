// Stand-in for the report engine SDK's entry point: its services (the engine stand-in) and object factory.
package com.torvevia.sdk.core;

import com.torvevia.rebean.wi.impl.engine.Engine;
import com.torvevia.rebean.wi.impl.engine.Filters;
import com.torvevia.rebean.wi.model.reportspec.IDictionaryExpressionFilter;
import com.torvevia.rebean.wi.model.reportspec.IFilterContainer;
import com.torvevia.rebean.wi.model.viewing.IHtmlGeneratorParameters;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputSourceFactory;
import com.torvevia.sdk.core.context.Context;
import com.torvevia.sdk.core.context.ContextParams;
import com.torvevia.sdk.core.context.IContext;

public class Core
{
    public static Object getService(Class<?> service)
    {
        if (!service.isInstance(Engine.INSTANCE))
        {
            throw new IllegalArgumentException("no service " + service.getName());
        }
        return Engine.INSTANCE;
    }

    public static Object getService(Class<?> service, IContext context)
    {
        return getService(service);
    }

    public static Object create(Class<?> type)
    {
        if (type == ContextParams.class)
        {
            return new Context();
        }
        if (type == IReportEngineOutputProperties.class)
        {
            return new Engine.OutputProperties();
        }
        if (type == IReportEngineOutputSourceFactory.class)
        {
            return new Engine.SourceFactory();
        }
        if (type == IHtmlGeneratorParameters.class)
        {
            return new IHtmlGeneratorParameters()
            {
            };
        }
        throw new IllegalArgumentException("cannot create " + type.getName());
    }

    /** A report filter node for the report structure. */
    public static Object create(Class<?> type, Object structure)
    {
        if (type == IFilterContainer.class)
        {
            return new Filters.Container();
        }
        if (type == IDictionaryExpressionFilter.class)
        {
            return new Filters.ExpressionFilter();
        }
        throw new IllegalArgumentException("cannot create " + type.getName());
    }
}
