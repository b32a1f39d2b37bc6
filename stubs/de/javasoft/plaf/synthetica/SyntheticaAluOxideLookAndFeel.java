// Stand-in for de.javasoft.plaf.synthetica.SyntheticaAluOxideLookAndFeel (no registry serves it), written from this
// program's calls: the look and feel the editor sets by class name.
package de.javasoft.plaf.synthetica;

public class SyntheticaAluOxideLookAndFeel extends SyntheticaLookAndFeel {
}
