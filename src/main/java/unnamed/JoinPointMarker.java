/*
 * Marker interface that extends JoinPoint without adding any members.
 */
package unnamed;

public interface JoinPointMarker extends org.mp4parser.aspectj.lang.JoinPoint {
}
