// Stand-in for the report SDK's controller of a report's bursting indexes.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.DataDefinition;
import com.crystaldecisions.sdk.occa.report.data.IField;

public class BurstingIndexController
{
    private final DataDefinition m_definition;

    BurstingIndexController(DataDefinition definition)
    {
        m_definition = definition;
    }

    public void add(IField field)
    {
        m_definition.getBurstingIndexes().add(field);
    }
}
