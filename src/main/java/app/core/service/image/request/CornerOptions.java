package app.core.service.image.request;

import app.image.request.DisplayOptions2;

/**
 * Display options for rounded corners (setRadius rounds all four).
 */
public class CornerOptions extends DisplayOptions2 {
}
