package com.zenlefen.email.service;

/**
 * Alternate entry point for {@link EasAuthenticatorService}.
 */
public class EasAuthenticatorServiceAlternate extends EasAuthenticatorService {
}
