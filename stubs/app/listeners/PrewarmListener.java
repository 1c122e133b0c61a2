/* Stand-in for the Play overlay (HSDP) prewarm listener (type only). */
package app.listeners;

public interface PrewarmListener {
}
