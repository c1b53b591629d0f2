// Part of the backend stand-in (see BackendServer): an answer with an error status.
package stubs.backend;

final class Refusal extends RuntimeException {
    final int status;

    Refusal(int status, String message) {
        super(message);
        this.status = status;
    }
}
