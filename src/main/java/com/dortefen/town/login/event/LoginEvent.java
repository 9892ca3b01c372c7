/*
 * Carries one login state as a public int, meant to hold one of the LOGIN_STATE constants 1 to 5;
 * nothing checks the range, and toString prints the value.
 */
package com.dortefen.town.login.event;

public class LoginEvent {

    @interface LoginState {}

    public static final int LOGIN_STATE_ONE = 1;
    public static final int LOGIN_STATE_TWO = 2;
    public static final int LOGIN_STATE_THREE = 3;
    public static final int LOGIN_STATE_FOUR = 4;
    public static final int LOGIN_STATE_FIVE = 5;

    @LoginState
    public int loginStates;

    @Override
    public String toString() {
        return "LoginEvent{" +
                "loginStates=" + loginStates +
                '}';
    }
}
