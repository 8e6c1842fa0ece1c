// Stand-in for z3.d, a library class of the build whose real name cannot be told: app.ipc.Defaults only makes one instance of it.
package z3;

public class d {
}
