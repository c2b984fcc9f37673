/*
 * Stand-in for the cn.waps ad SDK's points callback, which no registry serves.
 */
package cn.waps;

public interface UpdatePointsNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
