/*
 * Holds one fixed environment name, "PROD", as a public constant.
 */
package com.sellebex;

public class Environment {

    public static final String appEnvironment = "PROD";

}
