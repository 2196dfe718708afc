// Stand-in for the host's DashBoardAction: a handler of dashboard command lines.
package com.ur.dashboardserver;

public interface DashBoardAction {
    boolean canHandleMessage(String input);

    String execute(String input);
}
