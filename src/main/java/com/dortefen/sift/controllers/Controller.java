package com.dortefen.sift.controllers;

/**
 * Base of the filter popup's controllers: the ViewController that hosts the panels and the
 * SubViewControllers stacked in it, which report to each other through
 * OnControllerActionListener.handleAction(controller, action, data).
 */
public abstract class Controller {
}
