package app.lanrolio;

/** The outcome of one decoding step: finished with its segment, or unfinished (no segment yet). */
final class StepResult {
    private final Segment segment;
    private final boolean finished;

    StepResult() {
        this(null, false);
    }

    StepResult(Segment segment, boolean finished) {
        this.segment = segment;
        this.finished = finished;
    }

    Segment getSegment() {
        return segment;
    }

    boolean isFinished() {
        return finished;
    }
}
