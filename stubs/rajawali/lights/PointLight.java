// Plain stand-in for the 3D engine (see README): not the engine itself.
package rajawali.lights;

/** Plain stand-in for the 3D engine's point light. */
public class PointLight extends ALight
{
}
