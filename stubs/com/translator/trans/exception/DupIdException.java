// Stand-in for the online translation library, which no registry serves: a service id registered twice.
package com.translator.trans.exception;

public class DupIdException extends Exception {
}
