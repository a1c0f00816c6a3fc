// Stand-in for the SDK's bag unpacker interface: hands out one property (id, value, flags) at a
// time. A nested bag comes as a value that is itself an IBagUnpacker.
package com.crystaldecisions.celib.properties;

public interface IBagUnpacker
{
    boolean hasNext();

    /** Returns an Output. */
    Object next();

    class Output
    {
        public Integer m_id;
        public Object m_value;
        public int m_flags;
    }
}
