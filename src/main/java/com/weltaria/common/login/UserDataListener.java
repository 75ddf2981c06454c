package com.weltaria.common.login;

/**
 * Receives the user's data after a third-party login.
 */
public interface UserDataListener {
}
