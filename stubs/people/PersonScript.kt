// Stand-in for the landscape engine's person script: the one script runtime.
package people

typealias PersonScript = script.Script
