/*
 * Declares the Parent calls: handshake takes a Child, request returns a string.
 */
package com.torvevia.com.js.ParentChild;

public interface ParentOperations 
{

    void handshake(Child child);
    String request(String request);
} // interface ParentOperations
