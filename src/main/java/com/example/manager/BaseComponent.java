package com.example.manager;

/**
 * Empty base class for the components of this package.
 */
public class BaseComponent {
}
