// Stand-in for the report engine's ordered list of structure elements.
package com.torvevia.rebean.wi.model.reportspec;

import java.util.List;

public interface MovableList<T> extends List<T>
{
}
