/*
 * Empty class with no fields or methods, so it carries no state or behaviour.
 */
package net.selnedex.iap;

public class IapListener
{
}
