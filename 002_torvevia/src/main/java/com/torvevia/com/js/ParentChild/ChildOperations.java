/*
 * Declares the two Child calls: request returns a string, ping nothing.
 */
package com.torvevia.com.js.ParentChild;

public interface ChildOperations 
{

    String request(String message);
    void ping();
} // interface ChildOperations
