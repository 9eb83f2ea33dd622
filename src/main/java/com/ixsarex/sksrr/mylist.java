/*
 * An empty public class that declares no fields or methods.
 */
package com.ixsarex.sksrr;

public class mylist{
}
