/*
 * Declares an empty public class that has no fields or methods.
 */
package com.welvatix.controller.controller;

public class CommandExecutable_Controller {
}
