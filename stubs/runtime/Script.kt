// Stand-in for the landscape engine's runtime script: the one script runtime.
package runtime

typealias Script = script.Script
