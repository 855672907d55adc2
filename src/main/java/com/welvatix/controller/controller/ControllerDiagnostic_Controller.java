/*
 * Empty class with no members.
 */
package com.welvatix.controller.controller;

public class ControllerDiagnostic_Controller {
}
