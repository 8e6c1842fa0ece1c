// Stand-in for r.n_2, a library class of the build whose real name cannot be told: app.inject.DataHolder only holds the instance r.k_2 makes of it.
package r;

public class n_2 {
}
