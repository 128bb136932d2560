package com.evdevex.mvp_base.beans;

/**
 * Login reply: mas is the user record.
 */
public class LoginRes extends MasRes<User> {
}
