/*
 * Pairs an attempt count with its limit as plain mutable integers.
 */
package unnamed;

class RetryCounters
{
    int attempts;
    int limit;
}
