/*
 * Constant names are lower case because name() goes into the request path as it is.
 */
package com.dropbox.mfsdk.enums;

/**
 * The agreements shown before login; the name is the path segment of /rest/v3/agreement/.
 */
public enum AgreementType {
    terms, policy, rules
}
