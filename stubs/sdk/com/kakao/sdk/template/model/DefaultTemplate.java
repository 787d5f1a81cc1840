// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-*): the package registry here does not serve it.
// Only the members the app calls.
package com.kakao.sdk.template.model;

/**
 * A sharing template of one of Kakao's default kinds ("feed" here).
 */
public interface DefaultTemplate {
	String getObjectType();
}
